/*
 * A two-state step that calls AdvertisingIdProvider.loadAdId and then returns the provider's
 * current adId value. labelBits is 0 before the first run and is set to 1 before the call, so a
 * re-entry after suspension skips straight to reading adId. If loadAdId returns the
 * COROUTINE_SUSPENDED marker, that marker is returned instead of a value.
 */
package app.session;

import app.decoding.StringDecoder;
import app.strings.EncodedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CurrentValueCoroutine extends V2.i_2 implements Function2 {
    public int labelBits;
    public final AdvertisingIdProvider owner;

    public CurrentValueCoroutine(AdvertisingIdProvider advertisingIdProvider, T2.b_2 continuation) {
        super(2, continuation);
        this.owner = advertisingIdProvider;
    }

    @Override
    public final T2.b_2 create(Object value, T2.b_2 continuation) {
        return new CurrentValueCoroutine(this.owner, continuation);
    }

    @Override
    public final Object invoke(Object coroutine, Object result) {
        T2.b_2 continuation = (T2.b_2) result;

            // invoke ignores its first argument and runs a fresh instance built on the given
            // continuation.
            return new CurrentValueCoroutine(this.owner, continuation).invokeSuspend(Unit.a);

    }

    @Override
    public final Object invokeSuspend(Object result) {
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        switch (this.labelBits) {
            case 0:
                Q2.p_2.b(result);
                this.labelBits = 1;
                if (this.owner.loadAdId(this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                Q2.p_2.b(result);
                break;
            default:
                // Any label other than 0 or 1 is rejected here.
                throw new IllegalStateException(
                        StringDecoder.decode(-16676480771708L, EncodedStrings.table));
        }
        return this.owner.adId.get();
    }
}

/*
 * A one-argument step that calls DeviceDataCollector.collectWithTimeout with the stored duration
 * and returns Unit.a once that call finishes. It moves labelBits from 0 to 1 before the call, so
 * resuming after the suspended marker runs only the case 1 branch. invoke takes just a
 * continuation and runs a fresh copy built with it.
 */
package app.session;

import app.decoding.StringDecoder;
import app.strings.EncodedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TimedWaitCoroutine extends V2.i_2 implements Function1 {
    public int labelBits;
    public final DeviceDataCollector owner;
    public final long duration;

    public TimedWaitCoroutine(DeviceDataCollector deviceDataCollector, long duration, T2.b_2 continuation) {
        super(1, continuation);
        this.owner = deviceDataCollector;
        this.duration = duration;
    }

    @Override
    public final T2.b_2 create(T2.b_2 continuation) {
        return new TimedWaitCoroutine(this.owner, this.duration, continuation);
    }

    @Override
    public final Object invoke(Object coroutine) {
        T2.b_2 continuation = (T2.b_2) coroutine;

        return new TimedWaitCoroutine(this.owner, this.duration, continuation).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        switch (this.labelBits) {
            case 0:
                Q2.p_2.b(result);
                // Storing 1 before the call keeps a resumption from running collectWithTimeout a
                // second time.
                this.labelBits = 1;
                if (DeviceDataCollector.collectWithTimeout(this.owner, this.duration, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                Q2.p_2.b(result);
                break;
            default:
                // Any label other than 0 or 1 is rejected.
                throw new IllegalStateException(
                        StringDecoder.decode(-15826077247100L, EncodedStrings.table));
        }
        return Unit.a;
    }
}

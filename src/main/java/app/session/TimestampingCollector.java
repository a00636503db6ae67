/*
 * Pairs each emitted value with the time from System.currentTimeMillis and hands the Pair to the
 * upstream collector. The resultState of a TimestampEmitContinuation tracks progress: 0 builds and
 * forwards the pair, and 1 means the upstream emit has already returned. The top bit of
 * resultState marks a continuation that is being resumed into this method. A suspended marker from
 * upstream is returned unchanged.
 */
package app.session;

import app.decoding.StringDecoder;
import app.strings.EncodedStrings;
import kotlin.Pair;
import kotlin.Unit;

public final class TimestampingCollector implements B4.f_2 {
    public final B4.f_2 upstream;
    public final DeviceDataCollector owner;

    public TimestampingCollector(B4.f_2 upstream, DeviceDataCollector deviceDataCollector) {
        this.upstream = upstream;
        this.owner = deviceDataCollector;
    }

    @Override
    public final Object emit(Object result, T2.b_2 continuation) {
        TimestampEmitContinuation emitContinuation;
        // Reuses the caller's continuation when resuming, otherwise starts a new one.
        resolve: {
            if (continuation instanceof TimestampEmitContinuation) {
                emitContinuation = (TimestampEmitContinuation) continuation;
                int state = emitContinuation.resultState;
                // For example, a resultState of -2147483647 (1 with the top bit set) clears to 1
                // and takes the case 1 branch. A continuation without the bit, or of another type,
                // is wrapped in a new one instead.
                if ((state & Integer.MIN_VALUE) != 0) {
                    emitContinuation.resultState = state - Integer.MIN_VALUE;
                    break resolve;
                }
            }
            emitContinuation = new TimestampEmitContinuation(this, continuation);
        }
        Object result1 = emitContinuation.result;
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        switch (emitContinuation.resultState) {
            case 0:
                Q2.p_2.b(result1);
                this.owner.clock.getClass();

                Long timestamp = System.currentTimeMillis();


                Pair pair = new Pair<>(result, timestamp);
                // State 1 is stored before forwarding, so a resumed run does not emit the pair a
                // second time.
                emitContinuation.resultState = 1;
                if (this.upstream.emit(pair, emitContinuation) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                Q2.p_2.b(result1);
                break;
            default:
                throw new IllegalStateException(
                        StringDecoder.decode(-13253391836796L, EncodedStrings.table));
        }
        return Unit.a;
    }
}

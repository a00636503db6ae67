/*
 * Runs and clears any callback pending in the WifiScanner's state slot, sets its scanInProgress
 * flag, and then hands off to DeviceDataCollector.scheduleCollection with the start time,
 * MetricsTimer and delay. The label goes straight from 0 to 2. On resumption, labels 1 and 2 share
 * one branch, so either one just returns Unit.a. If scheduleCollection returns the suspended
 * marker, that marker is passed back up unchanged.
 */
package app.session;

import app.decoding.StringDecoder;
import app.devicecheck.WifiScanner;
import app.strings.EncodedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ObserveDelayCoroutine extends V2.i_2 implements Function2 {
    public int labelBits;
    public final CollectorOptions bindings;
    public final DeviceDataCollector owner;
    public final long startTime;
    public final long delay;
    public final MetricsTimer scheduler;

    public ObserveDelayCoroutine(long startTime, long delay, T2.b_2 continuation,
            DeviceDataCollector deviceDataCollector, CollectorOptions collectorOptions, MetricsTimer metricsTimer) {
        super(2, continuation);
        this.startTime = startTime;
        this.delay = delay;
        this.owner = deviceDataCollector;
        this.bindings = collectorOptions;
        this.scheduler = metricsTimer;
    }

    @Override
    public final T2.b_2 create(Object value, T2.b_2 continuation) {
        return new ObserveDelayCoroutine(this.startTime, this.delay, continuation, owner, this.bindings, this.scheduler);
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        // invoke goes through create, so the fresh copy carries all captured values; the collector
        // argument is not used.
        return ((ObserveDelayCoroutine) create(collector, (T2.b_2) continuation)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        switch (this.labelBits) {
            case 0:
                Q2.p_2.b(result);
                this.bindings.getClass();
                WifiScanner wifiScanner = this.owner.wifiScanner;
                wifiScanner.scanInProgress.get();
                // Runs and clears any pending callback before marking the scan as started.
                Function0 function0 = (Function0) wifiScanner.state.ref.get();
                if (function0 != null) {
                    function0.invoke();
                }
                // Clearing after the call means the same callback is not found again on a later
                // pass.
                wifiScanner.state.ref.set(null);
                wifiScanner.scanInProgress.set(true);
                // Label 2 is stored before the call, so a resumption lands in the shared 1 and 2
                // branch instead of rescanning.
                labelBits = 2;
                if (DeviceDataCollector.scheduleCollection(this.owner, this.startTime, this.scheduler, this.delay,
                        this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
            case 2:
                Q2.p_2.b(result);
                break;
            default:
                // Any label outside 0 to 2 is rejected.
                throw new IllegalStateException(
                        StringDecoder.decode(-14060845688444L, EncodedStrings.table));
        }
        return Unit.a;
    }
}

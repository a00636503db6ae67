/*
 * Looks up the default sensor of type 1 (Sensor.TYPE_ACCELEROMETER) from the DeviceDataCollector's
 * sensor manager. It then registers a SensorEventForwarder, wrapping the collector given to
 * create, and passes A4.w_2.a a DeferredAction of kind 0 that unregisters that forwarder. If no
 * such sensor exists, it passes the collector and the result of y4.i0.a for a decoded message to
 * y4.I.b. It then returns without registering anything. The label moves from 0 to 1 only on the
 * sensor path.
 */
package app.session;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import app.decoding.StringDecoder;
import app.strings.EncodedStrings;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SensorCollector extends V2.i_2 implements Function2 {
    public Object collector;
    public int labelBits;
    public final DeviceDataCollector owner;
    public final long samplingPeriod;

    public SensorCollector(DeviceDataCollector deviceDataCollector, long samplingPeriod, T2.b_2 continuation) {
        super(2, continuation);
        this.owner = deviceDataCollector;
        this.samplingPeriod = samplingPeriod;
    }

    @Override
    public final T2.b_2 create(Object obj, T2.b_2 continuation) {
        SensorCollector collector = new SensorCollector(this.owner, this.samplingPeriod, continuation);
        collector.collector = obj;
        return collector;
    }

    @Override
    public final Object invoke(Object coroutine, Object result) {
        // The first argument becomes the collector field through create, so invokeSuspend reads it
        // from there.
        return ((SensorCollector) create(coroutine, (T2.b_2) result)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        U2.a_2 suspended = U2.a_2.COROUTINE_SUSPENDED;
        String[] encodedStrings = EncodedStrings.table;
        switch (this.labelBits) {
            case 0:
                Q2.p_2.b(result);
                A4.y_2 collector = (A4.y_2) this.collector;
                DeviceDataCollector deviceDataCollector = this.owner;
                Sensor defaultSensor = DeviceDataCollector.getSensorManager(deviceDataCollector).getDefaultSensor(1);
                // Without a sensor nothing is registered and labelBits stays 0.
                if (defaultSensor == null) {
                    y4.I.b(collector, y4.i0.a(
                            StringDecoder.decode(-13459550267004L, encodedStrings), null));
                    return Unit.a;
                } else {
                    SensorEventForwarder forwarder = new SensorEventForwarder(collector);
                    SensorManager sensorManager = (SensorManager) deviceDataCollector.sensorManagerLazy.getValue();
                    kotlin.time.a_2.a_3 companion = kotlin.time.a_2.b;
                    w4.b_2 timeUnit = w4.b_2.MICROSECONDS;

                    // The result of kotlin.time.a_2.q for samplingPeriod with MICROSECONDS is
                    // narrowed to int and passed as registerListener's period, which SensorManager
                    // reads in microseconds. A long above Integer.MAX_VALUE keeps only its low 32
                    // bits in the cast.
                    long q = kotlin.time.a_2.q(samplingPeriod, timeUnit);
                    sensorManager.registerListener(forwarder, defaultSensor, (int) q);
                    // Kind 0 binds the action to unregistering this same forwarder from this
                    // collector's sensor manager.
                    DeferredAction action = new DeferredAction(0, deviceDataCollector, forwarder);
                    // Label 1 is stored before the call, so a resumption takes the case 1 branch
                    // and does not register a second listener.
                    this.labelBits = 1;
                    if (A4.w_2.a(collector, action, this) == suspended) {
                        return suspended;
                    }
                    break;
                }
            case 1:
                Q2.p_2.b(result);
                break;
            default:
                throw new IllegalStateException(
                        StringDecoder.decode(-13579809351292L, encodedStrings));
        }
        return Unit.a;
    }
}

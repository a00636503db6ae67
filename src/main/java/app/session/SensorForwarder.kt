package app.session

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import app.channels.SampleSink

class SensorForwarder(private val listener: SampleSink) : SensorEventListener {

    /**
     * Accuracy changes are ignored, so only sample values are forwarded.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only the first three values are used, so the event must carry at least three.
        val xyz = Triple(
            event.values[0], event.values[1],
            event.values[2],
        )
        listener.push(xyz)
    }
}

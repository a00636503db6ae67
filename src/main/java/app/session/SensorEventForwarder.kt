/*
 * Forwards the first three values of each sensor reading to the listener as a Triple and ignores
 * accuracy changes.
 */
package app.session

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class SensorEventForwarder(private val listener: A4.y_2<Triple<Float, Float, Float>>) : SensorEventListener {
   override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
      return
   }

   override fun onSensorChanged(event: SensorEvent) {
      // This expects the event to carry at least three values.
      val point = Triple(event.values[0], event.values[1], event.values[2])
      this.listener.B(point)
   }
}

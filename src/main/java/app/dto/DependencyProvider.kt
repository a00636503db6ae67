/*
 * Maps an integer id, fixed at construction, to a value built on demand. Ids 0 to 4 pass
 * RecordItemSerializer, EntryItemSerializer, String serializers, or the result of S4.z_2.a over
 * MetricType's values, to S4.d_2. Id 5 assembles a DeviceCheckService from ServiceLocator parts,
 * and id 6 yields a Boolean. Every other id calls a static initializer on WebCardView2 or
 * AttributeKey. Because the class is itself a () -> Any?, each invoke call re-evaluates its
 * branch, and the caller must cast the result to the type that id produces.
 */
package app.dto

import android.os.Build
import app.session.DeviceCheckService
import app.session.PermissionChecker
import app.session.ServiceLocator
import app.session.SystemClock2
import com.calbeza.cardstack.WebCardView2
import com.calbeza.gen6.data.AttributeKey
import kotlinx.serialization.builtins.serializer

/**
 * Lazy initializer whose produced value is selected by [id].
 */
class DependencyProvider(val id: Int) : () -> Any? {
   
   /**
    * Nothing is cached here. Any id outside 0..28, negatives included, falls through to
    * initValueDefault.
    */
   override fun invoke(): Any? = when (id) {
      0 -> S4.d_2(RecordItemSerializer)
      1 -> S4.d_2(String.serializer())
      2 -> S4.d_2(EntryItemSerializer)
      3 -> S4.d_2(String.serializer())
      4 -> S4.d_2(S4.z_2.a("tech.solnovia.dto.MetricType", MetricType.values()))
      // Built from ServiceLocator's shared components plus SystemClock2 and
      // PermissionChecker.state. CheckCallbacks receives 5, the same number as this branch's id.
      5 -> DeviceCheckService(
         ServiceLocator.integrityChecker,
         ServiceLocator.context,
         ServiceLocator.deviceDataCollector,
         ServiceLocator.deviceInfoCollector,
         CheckCallbacks(5),
         SystemClock2,
         ServiceLocator.locationSettings,
         PermissionChecker.state,
         ServiceLocator.wifiScanner
      )
      // true unless the device manufacturer is Huawei
      6 -> !Regex("HUAWEI", RegexOption.IGNORE_CASE).containsMatchIn(Build.MANUFACTURER)
      7 -> WebCardView2.initValue7()
      8 -> AttributeKey.initValue8()
      9 -> AttributeKey.initValue9()
      10 -> AttributeKey.initValue10()
      11 -> AttributeKey.initValue11()
      12 -> AttributeKey.initValue12()
      13 -> AttributeKey.initValue13()
      14 -> AttributeKey.initValue14()
      15 -> AttributeKey.initValue15()
      16 -> AttributeKey.initValue16()
      17 -> AttributeKey.initValue17()
      18 -> AttributeKey.initValue18()
      19 -> AttributeKey.initValue19()
      20 -> AttributeKey.initValue20()
      21 -> AttributeKey.initValue21()
      22 -> AttributeKey.initValue22()
      23 -> AttributeKey.initValue23()
      24 -> AttributeKey.initValue24()
      25 -> AttributeKey.initValue25()
      26 -> AttributeKey.initValue26()
      27 -> AttributeKey.initValue27()
      28 -> AttributeKey.initValue28()
      else -> AttributeKey.initValueDefault()
   }
}

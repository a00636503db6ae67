/*
 * A zero-argument function that returns the object picked by its construction-time index, calling
 * a factory or constructor again on each invoke. Indexes 0-8 give attribute keys, and the rest
 * give collections, bridges, managers, a float and a text style; any other index gives Unit.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.util.Registry
import com.calbeza.optimovemodule.DortatixBridge
import com.calbeza.pushnotificationslib.PushManager
import com.calbeza.pushnotificationslib.PushNotificationsBridge
import com.calbeza.startupmodule.ContactServicesView
import theme.Theme
import tech.solnovia.sdk.CheckResult

class FactorySupplier(@JvmField val index: Int) : (()-> Any?) {
    override fun invoke(): Any? {
        return when (index) {
            // AttributeKey static factories (0-8)
            0 -> { AttributeKey.id() }
            1 -> { AttributeKey.title() }
            2 -> { AttributeKey.topic() }
            3 -> { AttributeKey.order() }
            4 -> { AttributeKey.odds() }
            5 -> { AttributeKey.handicap() }
            6 -> { AttributeKey.suspended() }
            7 -> { AttributeKey.display() }
            8 -> { AttributeKey.label() }
            // Indexes 9 and 13 each return a new empty list per call, so callers never share one.
            9 -> { ArrayList<Any?>() }
            10 -> { StreamDataProcessor.create() }
            11 -> { ScaledViewGroup.createScaledRect() }
            12 -> { PopupManager.PopupButtonBuilder.create() }
            13 -> { ArrayList<Any?>() }
            14 -> { Registry.create() }
            15 -> { DortatixBridge.create() }
            16 -> { PushNotificationsBridge.PushDelegateRegistry.create() }
            17 -> { PushManager.create() }
            // The Float comes back boxed as Any?, so callers have to cast it to read it.
            18 -> { 1.0f }
            19 -> { ContactServicesView.create() }
            20 -> { CheckResult.d() }
            // A new TextStyle2 is built on every call: default style at 12, centred, wrapped by
            // word, with a caption colour.
            21 -> { TextStyle.getNormal(12f).let { style ->
                TextStyle2(
                    style,
                    Theme.captionColor(),
                    Gravity.center,
                    TextOverflow.byWordWrapping,
                    3f
                )
            }}
            else -> Unit
        }
    }
}

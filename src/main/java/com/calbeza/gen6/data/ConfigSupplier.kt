/*
 * A zero-argument function whose result is chosen by the index fixed at construction: each call
 * returns a factory value, builds a new object, or runs an action and returns its result. Index 12
 * and any index without a case give Unit.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.util.Scheduler
import com.calbeza.sportsbook.App
import login.LoginView
import theme.Theme
import tech.solnovia.sdk.CheckResult

class ConfigSupplier(@JvmField val index: Int) : (()-> Any?) {
    override fun invoke(): Any? {
        return when (index) {
            // AttributeKey static factories (0-7)
            0 -> { AttributeKey.fixture() }
            1 -> { AttributeKey.market() }
            2 -> { AttributeKey.participant() }
            3 -> { AttributeKey.competition() }
            4 -> { AttributeKey.score() }
            5 -> { AttributeKey.clock() }
            6 -> { AttributeKey.text() }
            7 -> { AttributeKey.image() }
            8 -> { PullDataProcessor.create() }
            // Indexes 9, 10, 11 and 15 each return a new empty map per call, so no two callers
            // share one.
            9 -> { LinkedHashMap<Any?, Any?>() }
            10 -> { LinkedHashMap<Any?, Any?>() }
            11 -> { LinkedHashMap<Any?, Any?>() }
            12 -> { Unit }
            13 -> { HttpClient() }
            14 -> { Scheduler.create() }
            15 -> { LinkedHashMap<Any?, Any?>() }
            16 -> { App.getInstance() }
            17 -> { "4.0.0.62-us" }
            // Indexes 18 and 19 run these login actions on every invoke, not once.
            18 -> { LoginView.clearSession() }
            19 -> { LoginView.openMembersPage() }
            20 -> { CheckResult.c() }
            // Built anew each time: normal style at size 15, title colour, centred, wrapped by
            // word.
            21 -> { TextStyle.getNormal(15f).let { style ->
                TextStyle2(
                    style,
                    Theme.titleColor(),
                    Gravity.center,
                    TextOverflow.byWordWrapping
                )
            }}
            else -> Unit
        }
    }
}

/*
 * A zero-argument function that returns what its construction-time index selects: attribute keys
 * for 0-7, new collections, objects from factory calls, text styles, an HTTP client, or the result
 * of a refresh action. Index 13 and any unlisted index both give Unit, so the result alone cannot
 * tell them apart.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.ui.TextOverflow
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.util.Cache
import com.calbeza.mainmodule.MainModule
import com.calbeza.mainmodule.TextStylesKt
import okhttp3.OkHttpClient
import theme.Theme
import tech.solnovia.sdk.CheckResult

class ModuleSupplier(@JvmField val index: Int) : (()-> Any?) {
    override fun invoke(): Any? {
        return when (index) {
            // AttributeKey static factories (0-7)
            0 -> { AttributeKey.link() }
            1 -> { AttributeKey.pageData() }
            2 -> { AttributeKey.url() }
            3 -> { AttributeKey.flags() }
            4 -> { AttributeKey.header() }
            5 -> { AttributeKey.footer() }
            6 -> { AttributeKey.style() }
            7 -> { AttributeKey.visible() }
            8 -> { ArrayList<Any?>() }
            9 -> { LinkedHashMap<Any?, Any?>() }
            10 -> { StreamDataProcessor.getLogger() }
            11 -> { ArrayList<Stem>() }
            12 -> { Cache.create() }
            13 -> { Unit }
            14 -> { TextStylesKt.smallLeft() }
            // Indexes 15-17 run these refreshes each time the function is invoked.
            15 -> { MainModule.refreshBetslipStatic() }
            16 -> { MainModule.refreshMementoStatic() }
            17 -> { MainModule.refreshUserDataAll() }
            18 -> { CheckResult.b() }
            // Built anew each time: normal style at size 14, body colour, centred, wrapped by
            // word.
            19 -> { TextStyle.getNormal(14f).let { style ->
                TextStyle2(
                    style,
                    Theme.bodyColor(),
                    Gravity.center,
                    TextOverflow.byWordWrapping)
            }}
            // A new client with default builder settings is built per call, so callers do not
            // share its connection pool.
            20 -> { OkHttpClient.Builder().build() }
            else -> Unit
        }
    }
}

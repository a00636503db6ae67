package com.calbeza.sportsbook

import com.calbeza.gen6.net.ResponseInfo

import m2.k_2
import n2.h_2

/* Two-argument callback: kind 0 hands received data to an AppDelegate,
 * any other kind forwards HTTP headers to a header consumer */
class LambdaAdapter(val target: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Arguments are cast without checks; values of other types throw ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                return AppDelegate.onDataReceived(target as AppDelegate, first as ByteArray, second as ResponseInfo)
            }
            else -> {
                // Header names are compared case-sensitively, so "content-length" is not skipped.
                val name = first as String
                @Suppress("UNCHECKED_CAST")
                val values = second as List<String>
                // Content-Length and Content-Type are skipped. Headers listed in k_2.a are passed
                // on value by value; all others are joined, with "; " for Cookie and "," otherwise.
                if ("Content-Length" == name) {
                } else if ("Content-Type" == name) {
                } else {
                    val contains = k_2.a.contains(name)
                    val consumer = target as h_2
                    if (contains) {
                        for (value in values) {
                            consumer.invoke(name, value)
                        }
                    } else {
                        // Cookie values "a=1" and "b=2" become "a=1; b=2"; Accept values "x" and
                        // "y" become "x,y".
                        val separator = if ("Cookie" == name) "; " else ","
                        consumer.invoke(
                            name,
                            values.joinToString(separator)
                        )
                    }
                }
                // The header path always returns Unit.
                return Unit
            }
        }
    }
}

/*
 * Exposes one shared Gson instance that the push handlers use to decode JSON payloads.
 */
package com.calbeza.mainmodule

import com.google.gson.Gson

private val baseGson = Gson()

object GsonHolder2 {
    val gson = baseGson;
}

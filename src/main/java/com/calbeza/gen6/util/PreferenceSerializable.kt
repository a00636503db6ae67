package com.calbeza.gen6.util

import com.google.gson.Gson

/**
 * An object PreferenceStore can keep as JSON under its class name.
 */
interface PreferenceSerializable {

    fun serialize(): String = PreferenceSerializer.serialize(this)

    object PreferenceSerializer {
        fun serialize(value: Any): String = Gson().toJson(value)
    }
}

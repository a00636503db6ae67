package com.calbeza.gen6.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.reflect.KProperty

/**
 * The app's SharedPreferences: plain values by PreferenceKey, and whole preference objects stored
 * as JSON under their class name. Objects are cached once read; flush writes the cache back.
 * init must run first: until then reads give null and writes are dropped.
 */
object PreferenceStore {

    var sharedPreferences: SharedPreferences? = null
        private set

    val cache = HashMap<String, Any>()

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("com.calbeza.gen6.util.UserPreferences", Context.MODE_PRIVATE)
    }

    fun getString(key: PreferenceKey): String? = sharedPreferences?.getString(key.name, null)

    /**
     * A null value removes the key.
     */
    fun putString(key: PreferenceKey, value: String?) {
        val editor = sharedPreferences?.edit() ?: return
        if (value == null) editor.remove(key.name) else editor.putString(key.name, value)
        editor.apply()
    }

    fun getBoolean(key: PreferenceKey): Boolean = sharedPreferences?.getBoolean(key.name, false) ?: false

    fun setBoolean(key: PreferenceKey, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key.name, value)?.apply()
    }

    /**
     * True until the settings have been created once (SETTINGS_CREATED).
     */
    fun isCleanInstall(): Boolean = sharedPreferences?.contains(PreferenceKey.SETTINGS_CREATED.name) != true

    /**
     * The cached object of type T, else the one stored as JSON, else a new one made with T's
     * constructor without arguments. A stored value that fails to parse gives a new one. The
     * result is cached.
     */
    inline fun <reified T : Any> get(): T {
        val key = T::class.qualifiedName ?: return T::class.constructors.first().call()
        cache[key]?.let { return it as T }
        val json = sharedPreferences?.getString(key, null)
        val value = if (json != null) {
            try {
                Gson().fromJson(json, T::class.java) ?: T::class.constructors.first().call()
            } catch (e: Exception) {
                T::class.constructors.first().call()
            }
        } else {
            T::class.constructors.first().call()
        }
        cache[key] = value
        return value
    }

    inline operator fun <reified T : Any> getValue(thisRef: Any?, property: KProperty<*>): T = get()

    /**
     * Writes every cached object back as JSON.
     */
    fun flush() {
        val editor = sharedPreferences?.edit() ?: return
        for ((key, value) in cache) {
            val json = if (value is PreferenceSerializable) value.serialize() else Gson().toJson(value)
            editor.putString(key, json)
        }
        editor.apply()
    }
}

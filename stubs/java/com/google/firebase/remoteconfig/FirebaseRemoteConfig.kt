/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
 * serves here. Only the members the app calls. A fetch reads the values from the app's asset
 * remote_config.json (a flat JSON object of parameter names to values) when it ships one; a
 * parameter with no value reads as the SDK's static defaults ("", 0, false).
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import org.json.JSONObject

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private var activated: Map<String, String> = emptyMap()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    val all: Map<String, FirebaseRemoteConfigValue>
        get() = activated.mapValues { FirebaseRemoteConfigValue(it.value) }

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(activated[key])

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Completes with true when the fetched values differ from the active ones. */
    fun fetchAndActivate(): Task<Boolean> {
        val fetched = try {
            app.applicationContext.assets.open(ASSET).bufferedReader().use { reader ->
                val json = JSONObject(reader.readText())
                json.keys().asSequence().associateWith { json.getString(it) }
            }
        } catch (e: java.io.IOException) {
            return Tasks.forException(FirebaseRemoteConfigException("No config to fetch: ${e.message}"))
        }
        val changed = fetched != activated
        activated = fetched
        return Tasks.forResult(changed)
    }

    companion object {
        private const val ASSET = "remote_config.json"
        private val instances = HashMap<String, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig =
            synchronized(instances) { instances.getOrPut(app.name) { FirebaseRemoteConfig(app) } }
    }
}

class FirebaseRemoteConfigException(message: String) : Exception(message)

class FirebaseRemoteConfigValue internal constructor(private val value: String?) {
    fun asString(): String = value ?: ""
    fun asLong(): Long = value?.trim()?.toLongOrNull() ?: 0L
    fun asDouble(): Double = value?.trim()?.toDoubleOrNull() ?: 0.0
    fun asBoolean(): Boolean = value?.trim()?.lowercase() in setOf("1", "true", "t", "yes", "y", "on")
}

class FirebaseRemoteConfigSettings private constructor(
    val minimumFetchIntervalInSeconds: Long,
    val fetchTimeoutInSeconds: Long,
) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 60 * 60L
        var fetchTimeoutInSeconds: Long = 60L
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds, fetchTimeoutInSeconds)
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

operator fun FirebaseRemoteConfig.get(key: String): FirebaseRemoteConfigValue = getValue(key)

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()

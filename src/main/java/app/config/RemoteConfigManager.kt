package app.config

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.ui.ScrollControlWebView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import delegation.DelegateHolder
import delegation.DelegateList
import kotlin.reflect.KClass

@Suppress("unused")

/**
 * Synchronizes with Firebase remote config and hands the values to native code and to web views.
 *
 * The remote config parameters are defined in [RemoteConfigKey] and read with [getValue].
 */
class RemoteConfigManager : DelegateHolder<ConfigDelegate> {
    private val delegateList = DelegateList<ConfigDelegate>()
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    private var fetched = false

    fun registerWebInterface(webView: ScrollControlWebView) {
        val webInterface = RemoteConfigWebInterface(webView)
        webView.addJavascriptInterface(webInterface, RemoteConfigWebInterface.interfaceName)
        if (!fetched) {
            addDelegate(webInterface)
        }
    }

    fun getAllConfigValues(): Map<String, String> {
        val all = remoteConfig.all
        return all.mapValues { it.value.asString() }
    }

    fun getAllConfigJson(): String = Gson().toJson(getAllConfigValues())

    fun <T : Any> getValue(key: RemoteConfigKey, configType: KClass<T>): T? =
        when (configType) {
            String::class -> remoteConfig[key.key].asString()
            Long::class -> remoteConfig[key.key].asLong()
            Double::class -> remoteConfig[key.key].asDouble()
            Boolean::class -> remoteConfig[key.key].asBoolean()
            else -> null
        }?.let { value ->
            if (configType.isInstance(value)) value as T else null
        }

    override fun getDelegates(): ArrayList<ConfigDelegate> = delegateList.getDelegates()
    override fun addDelegate(delegate: ConfigDelegate) {
        delegateList.addDelegate(delegate)
    }
    override fun removeDelegate(delegate: ConfigDelegate) {
        delegateList.removeDelegate(delegate)
    }

    companion object {
        val instance: RemoteConfigManager by lazy { RemoteConfigManager() }

        fun startFetch() {
            instance.fetchRemoteConfig()
        }
    }

    val isFetched: Boolean
        get() = fetched

    fun completeFetch(value: Boolean) {
        fetched = value
        delegateList.getDelegates().toList().forEach { it.onConfigReady() }
        delegateList.getDelegates().clear()
    }

    /**
     * Fetch and activate remote config, caching fetched values for 1 hour
     */
    private fun fetchRemoteConfig() {
        remoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                minimumFetchIntervalInSeconds = 3600L // Cache fetched configs for 1 hour before fetching again
                fetchTimeoutInSeconds = 60L // How long to attempt fetching config
            }
        )
        remoteConfig.fetchAndActivate().addOnCompleteListener {
            // The fetch is completed on failure too, so the cached values are used
            if (it.isSuccessful) {
                completeFetch(true)
            } else {
                AppState.logger.warn("Firebase remote config fetch failed")
                completeFetch(true)
            }
        }
    }
}

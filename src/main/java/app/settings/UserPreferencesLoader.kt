/*
 * Singleton that, when its feature switch is on, resolves the preferences object from an in-memory
 * cache, then from stored JSON, then from a default instance, and caches the result. It then
 * invokes the optional callback.
 */
package app.settings

import com.calbeza.applicationpreferences.MOSUserPreferences
import com.calbeza.gen6.data.FeatureSwitches
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.util.PreferenceStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class UserPreferencesLoader private constructor() {
    private var view: ScaledViewGroup? = null
    
    /**
     * Ensures user preferences are loaded, then invokes [onComplete]
     * @param onComplete Callback invoked once the preferences check is done
     */
    fun ensureUserPreferences(  onComplete: (() -> Unit)? = null) {
        // Check if user preferences are enabled
        if (!FeatureSwitches.userPreferences) {
            // Preferences not available, proceed with normal flow
            onComplete?.invoke()
            // With the switch off nothing is read or cached.
            return
        }
        
        // Get preferences from cache or storage
        val preferencesClass = MOSUserPreferences::class
        // The qualified name is both the cache key and the storage key; it is null only for local
        // or anonymous classes.
        val exportKey = preferencesClass.qualifiedName


        val userPreferences = if (exportKey == null) {
            // Needs the first reflected constructor to take no parameters, otherwise call throws.
            preferencesClass.constructors.first().call() as MOSUserPreferences
        } else {
            // A cached value of another type would throw on this cast.
            val cachedPreferences = PreferenceStore.cache[exportKey] as MOSUserPreferences?

            if (cachedPreferences != null) {
                cachedPreferences
            } else {
                // A null preference store is treated like a missing entry.
                val storageValue = PreferenceStore.sharedPreferences?.getString(exportKey, null)

                val extractedPreferences = if (storageValue != null) {
                    try {
                        // Malformed JSON, or JSON null failing the non-null assertion, lands in
                        // the catch and yields a default.
                        Gson().fromJson<MOSUserPreferences>(
                            storageValue,
                            object : TypeToken<MOSUserPreferences>() {}.type
                        )!!
                    } catch (e: Exception) {
                        preferencesClass.constructors.first().call() as MOSUserPreferences
                    }
                } else {
                    preferencesClass.constructors.first().call() as MOSUserPreferences
                }

                // Defaults are cached too, so later calls skip storage even if it changes.
                PreferenceStore.cache[exportKey] = extractedPreferences
                extractedPreferences
            }
        }
        
        // Check if preferences need to be shown
        val shouldDisplayPreferences = userPreferences.shouldDisplayPreferences()
        
        if (!shouldDisplayPreferences) {
            onComplete?.invoke()
            return
        }
        
        onComplete?.invoke()
    }
    
    companion object {
        /**
         * Created eagerly; the private constructor keeps this the only instance.
         */
        private val instance = UserPreferencesLoader()
        fun getInstance(): UserPreferencesLoader = instance
    }
}

/*
 * Holds the site-search settings minCharacters and webEnabled in a companion shared by every
 * instance, and recomputes them from pushed config in refreshSettings. Each instance registers
 * with AppState.metrics and the gate, and any stem update reruns refreshSettings. A data
 * subscription separately refreshes the languages allowed to search from one character. When
 * webEnabled flips, every registered delegate is enabled or disabled.
 */
package app.search

import app.config.ConfigUpdateListener
import delegation.DelegateHolder
import delegation.DelegateList
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.ConfigKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.UserSettingsObserver

class SearchConfig : DelegateHolder<SearchFeatureDelegate>, ConfigUpdateListener, UserSettingsObserver {

    private val delegates = DelegateList<SearchFeatureDelegate>()

    companion object {
        // Filled by parseAsianTerms and read only by refreshSettings.
        private var asianTerms = mutableListOf<String>()

        var minCharacters = 2

        var webEnabled = true

        // Splits the stem's value bytes on commas without trimming, so "a,b" yields "a" and "b"
        // but "a, b" yields "a" and " b". A missing stem or value keeps the old list, and new
        // terms apply only at the next refreshSettings.
        private fun parseAsianTerms(it: String) {
            AppState.stemRegistry.getStem("SITE_SEARCH_ASIAN")?.let { stem ->
                stem.data.getBytes(AttributeKey.valueKey())?.let { terms ->
                    asianTerms = String(terms).split(",").toMutableList()
                }
            }
        }
    }

    init {
        AppState.metrics.addDelegate(this)
        // With no gate, no config listeners are registered and refreshSettings changes nothing, so
        // the defaults 2 and true stay.
        AppState.gate?.apply {
            addDelegate(ConfigKey.SiteSearchWebEnabled, this@SearchConfig)
            addDelegate(ConfigKey.SiteSearchMinCharacters, this@SearchConfig)
        }
        AppState.dataProcessor.subscribe("#AX#", url = "/searchapi/config") { parseAsianTerms(it) }
        // Runs at construction so the shared settings match current config before any update
        // arrives.
        refreshSettings()
    }

    override fun onStemUpdated(stem: Stem, updateData: AttributeStore) {
        refreshSettings()
    }

    override fun addDelegate(delegate: SearchFeatureDelegate) {
        delegates.addDelegate(delegate)
    }

    override fun removeDelegate(delegate: SearchFeatureDelegate) {
        delegates.removeDelegate(delegate)
    }

    override fun getDelegates(): ArrayList<SearchFeatureDelegate> = delegates.getDelegates()

    fun refreshSettings() {
        AppState.gate?.apply {
            // Plain let, not ?.let, so this runs even when config is missing: for an unlisted
            // language "3" gives 3, while a missing or non-numeric value gives 1, replacing the
            // default 2.
            minCharacters = getPushedConfigId(ConfigKey.SiteSearchMinCharacters)?.toIntOrNull().let { configMinCharacters ->
                // Languages listed under SITE_SEARCH_ASIAN search from a single character
                if (asianTerms.contains(AppState.metrics.languageId)) {
                    1
                } else {
                    configMinCharacters ?: 1
                }
            }

            val previousWebEnabled = webEnabled

            // A missing value leaves webEnabled unchanged; otherwise it is a comma-separated
            // language list that must contain the current language exactly.
            getPushedConfigId(ConfigKey.SiteSearchWebEnabled)?.let { enabled ->
                webEnabled = enabled.split(",").contains(AppState.metrics.languageId)
                // Because webEnabled is shared, this compares against whatever value any instance
                // last wrote.
                if (webEnabled != previousWebEnabled) {
                    delegates.getDelegates().forEach { delegate ->
                        if (webEnabled) {
                            delegate.enable()
                        } else {
                            delegate.disable()
                        }
                    }
                }
            }
        }
    }
}

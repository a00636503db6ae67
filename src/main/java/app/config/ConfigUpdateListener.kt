/*
 * Receives a config child stem and its data from ConfigStemManager notifications.
 */
package app.config

import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem

interface ConfigUpdateListener {
    fun onStemUpdated(stem: Stem, updateData: AttributeStore)
}

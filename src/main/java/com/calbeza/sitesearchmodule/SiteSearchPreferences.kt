package com.calbeza.sitesearchmodule

import com.calbeza.gen6.util.PreferenceSerializable

class SiteSearchPreferences: PreferenceSerializable {

    companion object {
        private const val maxHistorySize = 7
    }

    var history = mutableListOf<String>()

    fun addSearch(search: String) {
        // A search already in the history is ignored and keeps its current position; it is not
        // moved to the front.
        if (!history.contains(search) ) {
            // Newest search goes first; the oldest one is dropped once the history is full
            if (history.size == maxHistorySize) {
                history.removeLast()
            }
            history.add(0, search)
        }
    }

    override fun serialize(): String {
        return PreferenceSerializable.PreferenceSerializer.serialize(this)
    }

}

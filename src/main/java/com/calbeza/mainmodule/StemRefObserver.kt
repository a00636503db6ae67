/*
 * Watches one stem and asks a weakly held RefreshListener to refresh when the stem's state
 * attribute is "2" or when the stem is removed.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.AttributeStore
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.ui.StemObserver
import java.lang.ref.WeakReference

class StemRefObserver: StemObserver {
    var delegate: WeakReference<RefreshListener>? = null

    override var stem: Stem? = null
        set(value) {
            // Reassigning the same stem returns early, so the observer is never added to one stem
            // twice.
            if (field == value) return
            field?.removeDelegate(this)
            field = value
            field?.addDelegate(this)
        }

    override fun update(stem: Stem, updateData: AttributeStore) {
        // Only a state value of "2" triggers a refresh. Updates without that key or with any other
        // value are ignored.
        if (updateData.getString(AttributeKey.CategoryConstants.stateKey()) == "2") {
            delegate?.get()?.onRefresh()
        }
    }

    override fun remove(stem: Stem) {
        // The listener is notified before detaching, and nothing happens if it has been collected.
        delegate?.get()?.onRefresh()
        detachStem()
    }
}

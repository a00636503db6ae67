package com.calbeza.gen6.ui

import android.content.Context
import com.calbeza.gen6.data.Stem

/**
 * A [ScaledViewGroup] bound to a [Stem]; it registers itself as a delegate of the
 * current stem and unregisters from the previous one.
 */
open class StemView(context: Context) : ScaledViewGroup(context), StemObserver {

    override var stem: Stem? = null
        set(value) {
            // Leaves the previous stem before joining the new one. Setting the same stem removes
            // and then re-adds this delegate.
            field?.removeDelegate(this)
            value?.addDelegate(this)
            field = value
        }

    final override fun resetStemState() {}
}

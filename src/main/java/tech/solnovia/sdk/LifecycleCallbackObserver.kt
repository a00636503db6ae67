/*
 * Relays lifecycle events to a LifecycleBinding: onStart calls owner() and onStop calls
 * callback(), and the LifecycleOwner argument is ignored.
 */
package tech.solnovia.sdk

import app.session.LifecycleBinding

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleCallbackObserver(private val callbacks: LifecycleBinding) :
    DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        callbacks.owner()
    }

    override fun onStop(owner: LifecycleOwner) {
        callbacks.callback()
    }
}

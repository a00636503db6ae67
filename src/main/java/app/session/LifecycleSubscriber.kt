/*
 * Registers a fresh LifecycleCallbackObserver on the process lifecycle, removing any previous one
 * first so repeated subscribe calls leave only one registered.
 */
package app.session

import androidx.lifecycle.ProcessLifecycleOwner
import tech.solnovia.sdk.LifecycleCallbackObserver

internal class LifecycleSubscriber(private val owner: LifecycleBinding) {
    fun subscribe() {
        owner.observer?.let { old -> ProcessLifecycleOwner.get().lifecycle.removeObserver(old) }
        owner.observer = LifecycleCallbackObserver(owner)
        ProcessLifecycleOwner.get().lifecycle.addObserver(owner.observer!!)
    }
}

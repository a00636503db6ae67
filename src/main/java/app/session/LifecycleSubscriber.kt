package app.session

import androidx.lifecycle.ProcessLifecycleOwner
import tech.solnovia.sdk.`LifecycleObserverManager$subscribeToLifecycle$1$2`

class LifecycleSubscriber(private val owner: LifecycleBinding) {
    fun subscribe() {
        // Removes any earlier observer first, so repeated calls leave exactly one registered.
        owner.observer?.let { old -> ProcessLifecycleOwner.get().lifecycle.removeObserver(old) }
        owner.observer = `LifecycleObserverManager$subscribeToLifecycle$1$2`(owner)
        ProcessLifecycleOwner.get().lifecycle.addObserver(owner.observer!!)
    }
}

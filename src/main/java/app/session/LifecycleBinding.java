package app.session;

import app.dto.IndexedSupplier;
import app.dto.ObserverCallback;
import tech.solnovia.sdk.LifecycleObserverManager$subscribeToLifecycle$1$2;

/**
 * Links a subscription's supplier and callback to the lifecycle observer registered for it.
 */
public final class LifecycleBinding {
    public final IndexedSupplier owner;
    public final ObserverCallback callback;
    /**
     * Null when not subscribed; LifecycleUnsubscribeCoroutine unregisters it and resets it to
     * null.
     */
    public LifecycleObserverManager$subscribeToLifecycle$1$2 observer;

    public LifecycleBinding(IndexedSupplier owner, ObserverCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
}

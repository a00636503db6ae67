/*
 * Pairs two Function0 callbacks with a LifecycleCallbackObserver slot that starts null;
 * LifecycleUnsubscribeCoroutine reads and clears that slot.
 */
package app.session;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import tech.solnovia.sdk.LifecycleCallbackObserver;

public final class LifecycleBinding {
    public final Function0<Unit> owner;
    public final Function0<Unit> callback;
    public LifecycleCallbackObserver observer;

    public LifecycleBinding(Function0<Unit> owner, Function0<Unit> callback) {
        this.owner = owner;
        this.callback = callback;
    }
}

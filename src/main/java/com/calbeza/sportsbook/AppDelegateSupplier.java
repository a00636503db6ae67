/*
 * Calls notifyLoginError on the captured AppDelegate for action 0 and refreshSession for any other
 * action, returning the delegate method's result.
 */
package com.calbeza.sportsbook;

import kotlin.jvm.functions.Function0;

public final class AppDelegateSupplier implements Function0 {
    public final int action;
    public final AppDelegate delegate;

    public AppDelegateSupplier(AppDelegate delegate, int action) {
        this.action = action;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        // Negative actions also reach refreshSession.
        switch (action) {
            case 0:
                return AppDelegate.notifyLoginError(delegate);
            default:
                return AppDelegate.refreshSession(delegate);
        }
    }
}

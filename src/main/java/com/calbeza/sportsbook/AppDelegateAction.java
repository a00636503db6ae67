/*
 * Runs initialize on the captured AppDelegate for action 0, and abort for any other action.
 */
package com.calbeza.sportsbook;

import kotlin.jvm.functions.Function0;

public final class AppDelegateAction implements Function0 {
    public final int action;
    public final AppDelegate delegate;

    public AppDelegateAction(AppDelegate delegate, int action) {
        this.action = action;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                return AppDelegate.initialize(delegate);
            default:
                // abort never returns normally
                AppDelegate.abort(delegate);
                // The throw gives this branch a valid Java ending, since the language cannot tell
                // that abort never returns; if abort did return, throw null would raise
                // NullPointerException.
                throw null;
        }
    }
}

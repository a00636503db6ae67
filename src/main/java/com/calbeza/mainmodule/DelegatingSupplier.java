package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function0;

/** Forwards to a callback on the captured target, whose type depends on {@code action}. */
public final class DelegatingSupplier implements Function0 {
    public final int action;
    public final Object target;

    /**
     * The target must match the action: LoginView for 0, OverlayView for 1, StatusView otherwise.
     * A mismatch throws ClassCastException only when invoked.
     */
    public DelegatingSupplier(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0:
                return LoginView.loginComplete((LoginView) target);
            case 1:
                return OverlayView.Actions.dismiss((OverlayView) target);
            default:
                return StatusView.refresh((StatusView) target);
        }
    }
}

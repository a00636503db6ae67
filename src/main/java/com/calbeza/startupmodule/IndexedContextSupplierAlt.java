/*
 * Produces a value chosen by the selector fixed at construction. Three cases call static helpers
 * on SplashAnimationView, GreenScreen or NotificationsSetupView. Every other selector treats the
 * target as a Context and builds a LabelView.
 */
package com.calbeza.startupmodule;

import android.content.Context;

import com.calbeza.gen6.ui.LabelView;

import kotlin.jvm.functions.Function0;

public final class IndexedContextSupplierAlt implements Function0 {
    public final int selector;
    public final Object target;

    /**
     * The runtime type of obj must match its selector's cast; for example, selector 1 needs a
     * GreenScreen.
     */
    public IndexedContextSupplierAlt(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        switch (this.selector) {
            case 0:
                return SplashAnimationView.getCurrentAngle$lambda$49((SplashAnimationView) obj);
            case 1:
                return GreenScreen.detachAction((GreenScreen) obj);
            case 2:
                return NotificationsSetupView.buildAnimation$lambda$31((NotificationsSetupView) obj);
            default:
                // Any selector other than 0, 1 or 2, including negatives, lands here and creates a
                // fresh LabelView on each invoke.
                ContactServicesView.Companion companion = ContactServicesView.Companion;
                return new LabelView((Context) obj);
        }
    }
}

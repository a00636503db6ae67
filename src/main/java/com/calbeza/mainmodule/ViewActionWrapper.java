/*
 * Feeds either a height or layout metrics into one captured DialogueView: action 0 sets the height
 * directly and returns Unit, while any other action lets LimitBreachesManager position the
 * dialogue and returns its result.
 */
package com.calbeza.mainmodule;

import com.calbeza.gen6.ui.LayoutMetrics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Runs one of two dialogue callbacks, chosen by {@code action}. */
public final class ViewActionWrapper implements Function1 {
    public final int action;
    public final DialogueView dialogueView;

    public ViewActionWrapper(DialogueView dialogueView, int action) {
        this.action = action;
        this.dialogueView = dialogueView;
    }

    @Override
    public final Object invoke(Object obj) {
        DialogueView dialogueView = this.dialogueView;
        switch (action) {
            case 0:
                {
                    // Unboxing throws NullPointerException for null and ClassCastException for a
                    // non-Float argument, before setHeight runs.
                    float height = (Float) obj;
                    DialogueView.TextFormats textFormats = DialogueView.Companion;
                    dialogueView.setHeight(height);
                    return Unit.INSTANCE;
                }
            default:
                // The argument must be LayoutMetrics here, unlike the Float of action 0.
                return LimitBreachesManager.positionDialogueAt(dialogueView, (LayoutMetrics) obj);
        }
    }
}

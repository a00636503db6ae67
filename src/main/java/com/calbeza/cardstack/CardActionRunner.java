/*
 * Runs one of three deferred actions with no argument. Kinds 0 and 1 start or restart a
 * SkeletonLoadingBar animation, and any other kind treats the target as a Function0 and calls it.
 */
package com.calbeza.cardstack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CardActionRunner implements Function0 {
    public final int kind;
    public final Object target;

    public CardActionRunner(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SkeletonLoadingBar.startAnimation((SkeletonLoadingBar) this.target);
            case 1:
                return SkeletonLoadingBar.restartAnimation((SkeletonLoadingBar) this.target);
            // In the default branch the target must itself be a Function0. The result of that call
            // is dropped and Unit.INSTANCE is returned in its place.
            default:
                CardStack.Companion companion = CardStack.Companion;
                ((Function0) this.target).invoke();
                return Unit.INSTANCE;
        }
    }
}

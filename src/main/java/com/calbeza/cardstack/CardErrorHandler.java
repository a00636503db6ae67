/*
 * Handles a one-argument callback in one of four ways, chosen by kind. Kinds 0 to 2 forward to
 * card-stack, dialogue or limit-breach handlers with the stored target and captured object. Kind 3
 * receives a Throwable, cancels a worker task, then flushes and closes a byte sink. The second
 * constructor always builds the kind 3 variant.
 */
package com.calbeza.cardstack;

import stream.ByteSink;

import app.files.FileVault;

import com.calbeza.gen6.util.LogTag;
import com.calbeza.mainmodule.Breaches;
import com.calbeza.mainmodule.DialogueView;
import com.calbeza.mainmodule.LimitBreachesManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.core.Result;
import app.core.ResultKt;
import worker.WorkerTask;

public final class CardErrorHandler implements Function1 {
    public final int kind;
    public final Object target;
    public final Object captured;

    public CardErrorHandler(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.captured = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type depends on the kind: a Float for 0, a LogTag for 1 and 2, and a
        // Throwable otherwise.
        switch (this.kind) {
            case 0:
                float floatValue = (Float) obj;
                // The captured card comes before the offset and the stack comes last, the reverse
                // of the field order.
                return CardStack.setCardY((StackCard) this.captured, floatValue, (CardStack) this.target);
            case 1:
                return DialogueView.onTimerStartedPost((LogTag) this.target, (DialogueView) this.captured, (LogTag) obj);
            case 2:
                return LimitBreachesManager.handleBreachTimer((LimitBreachesManager) this.target, (Breaches.Breach) this.captured, (LogTag) obj);
            default:
                // Cancels the worker before flushing, and flushes before closing. If flush throws,
                // close still runs.
                Throwable th = (Throwable) obj;
                ((WorkerTask) this.target).cancel(null);
                try {
                    Result.Companion companion = Result.Companion;
                    try {
                        ((ByteSink) this.captured).flush();
                    } finally {
                        ((ByteSink) this.captured).close();
                    }
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable th2) {
                    Result.Companion companion = Result.Companion;
                    ResultKt.createFailure(th2);
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes kind to 3, so every instance built this way takes the cancel, flush and close branch.
     */
    public CardErrorHandler(WorkerTask workerTask, FileVault fileVault, ByteSink byteSink) {
        this.kind = 3;
        this.target = workerTask;
        this.captured = byteSink;
    }
}

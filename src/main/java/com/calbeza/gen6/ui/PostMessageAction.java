/*
 * Defers sending a fixed message through a JsMessageBridge. Each invoke posts the stored string
 * and returns Unit, so running it twice posts the message twice.
 */
package com.calbeza.gen6.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PostMessageAction implements Function0 {
    public final JsMessageBridge bridge;
    public final String message;

    public PostMessageAction(JsMessageBridge jsMessageBridge, String str) {
        this.bridge = jsMessageBridge;
        this.message = str;
    }

    @Override
    public final Object invoke() {
        this.bridge.postMessage(this.message);
        return Unit.INSTANCE;
    }
}

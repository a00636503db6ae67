/*
 * Routes a one-argument callback result to one of four handlers, each given the stored target, a
 * captured companion object and the incoming value. The kind picks the handler and fixes the types
 * that the target, the captured object and the argument must have.
 */
package com.calbeza.biometricloginmodule.biometrics;

import androidx.appcompat.app.AppCompatActivity;

import com.calbeza.gen6.ui.LayoutHost;
import com.calbeza.gen6.ui.LayoutKt;
import com.calbeza.gen6.ui.Layout;
import com.calbeza.pushnotificationslib.PushNotificationsBridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BiometricCallbackRouter implements Function1 {
    public final int kind;
    public final Object target;
    public final Object captured;

    public BiometricCallbackRouter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.captured = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type differs by kind: a String for kind 0, a LayoutHost for kind 1, a byte
        // array for kind 2, and an int array otherwise.
        switch (this.kind) {
            case 0:
                return BiometricHandler.onResult((BiometricHandler) this.target, (BiometricHandler.Request) this.captured, (String) obj);
            case 1:
                return LayoutKt.invokeOnLayout((Layout) this.target, (Function0) this.captured, (LayoutHost) obj);
            case 2:
                return com.calbeza.loginmodule.LoginView.onLoginResponse((com.calbeza.loginmodule.LoginView) this.target, (com.calbeza.loginmodule.LoginView.LoginListener) this.captured, (byte[]) obj);
            default:
                // Every kind other than 0 to 2 falls through to this push-notification result
                // handler.
                return PushNotificationsBridge.WebViewPushDelegate.resultCallback((AppCompatActivity) this.target, (PushNotificationsBridge.WebViewPushDelegate) this.captured, (int[]) obj);
        }
    }
}

/*
 * Routes one callback input to a login response, request-error, accept-tap or PIN error handler
 * chosen by kind.
 */
package com.calbeza.loginmodule;

import com.calbeza.gen6.net.HttpClient;
import com.calbeza.gen6.ui.TapEvent;

import kotlin.jvm.functions.Function1;

public final class LoginSwitchThunk14 implements Function1 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;

    public LoginSwitchThunk14(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LoginResponse.onDataReceived((LoginResponse) this.target, (byte[]) obj);
            case 1:
                // Here the captured target is HttpClient.RequestOptions rather than a view, and it
                // is handed to LoginPreferences together with the incoming error text.
                return LoginPreferences.handleRequestError((HttpClient.RequestOptions) this.target, (String) obj);
            case 2:
                return LoginFormView.acceptAction((LoginFormView) this.target, (TapEvent) obj);
            default:
                return SetPinRequest.onResponseErrorLambda((SetPinRequest) this.target, (String) obj);
        }
    }
}

/*
 * Holds a selector plus two captured values for three deferred actions: dialing from a logout
 * phone link, opening passcode setup, or starting work on a background scope.
 */
package com.calbeza.loginmodule;

import android.content.Context;

import background.BackgroundScope;

import channel.ChannelSource;

import content.StreamAction;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

public final class LoginSwitchThunk8 implements Function0 {
    // selects the lambda body that invoke() runs
    public final int kind;
    public final Object target;
    public final Object extra;

    public LoginSwitchThunk8(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LogoutModal.HighlightedPhoneText.onDialTapped((LogoutModal.HighlightedPhoneText) this.target, (Context) this.extra);
            case 1:
                // The captured Context is passed to the dialogs object to show passcode setup, and
                // Unit is returned whatever showPasscodeSetup returns.
                PasscodeDialogs.Companion companion = PasscodeDialogs.Companion;
                ((PasscodeDialogs) this.target).showPasscodeSetup((Context) this.extra);
                return Unit.INSTANCE;
            default:
                // In this case the target must be a CoroutineContext and the extra a StreamAction;
                // both are cast before use.
                CoroutineContext coroutineContext = (CoroutineContext) this.target;
                StreamAction action = (StreamAction) this.extra;
                BackgroundScope scope = BackgroundScope.INSTANCE;
                // The action is wrapped in a block with a null second argument, then passed with
                // the shared scope and the context to a helper, and invoke returns the a field of
                // that helper's result.
                ChannelSource.Block block = new ChannelSource.Block(action, null);
                return io.ktor.utils.io.z_2.c(scope, coroutineContext, block, 2).a;
        }
    }
}

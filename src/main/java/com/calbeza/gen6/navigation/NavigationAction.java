/*
 * Packs a deferred navigation call and its arguments into a no-argument Kotlin function. The
 * constructor used decides index. A NavigationManager target with an Integer argument runs
 * NavigationManager.runNavigate, and a MainModule target with a LoginListener argument runs
 * MainModule.runNavigateTo. Invoke casts target and argument back to those types, so they only
 * line up because each constructor stores them together with its own index.
 */
package com.calbeza.gen6.navigation;

import com.calbeza.mainmodule.MainModule;

import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0 {
    // selects which navigation invoke() runs
    public final int index;
    public final Object target;
    public final String name;
    public final Object argument;

    public NavigationAction(MainModule mainModule, LoginListener loginListener, String str) {
        this.index = 1;
        this.target = mainModule;
        this.argument = loginListener;
        this.name = str;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        if (i == 0) {
            NavigationManager navigationManager = (NavigationManager) this.target;
            String str = this.name;
            Integer num = (Integer) this.argument;
            return NavigationManager.runNavigate(navigationManager, str, num);
        }
        else{
            MainModule mainModule = (MainModule) this.target;
            String str = this.name;
            LoginListener loginListener = (LoginListener) this.argument;
            // The argument order differs from the constructor: the listener comes before the name.
            return MainModule.runNavigateTo(mainModule, loginListener, str);
        }
    }

    public NavigationAction(NavigationManager navigationManager, String str, Integer num) {
        this.index = 0;
        this.target = navigationManager;
        this.name = str;
        this.argument = num;
    }
}

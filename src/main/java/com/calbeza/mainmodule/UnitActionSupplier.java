/*
 * Returns Unit.INSTANCE for actions 0 and 1, a default CasinoWebsiteView action for 2, and the
 * default text style for any other action, so one class serves four call sites.
 */
package com.calbeza.mainmodule;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitActionSupplier implements Function0 {
    public final int action;

    public UnitActionSupplier(int action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Actions 0 and 1 differ only in which static member they read before both return
        // Unit.INSTANCE.
        switch (action) {
            case 0:
                {
                    int state = MainModule.state;
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    CasinoWebsiteView.Companion companion = CasinoWebsiteView.Companion;
                    return Unit.INSTANCE;
                }
            case 2:
                return CasinoWebsiteView.createDefaultAction();
            // Negative and out-of-range actions also land here.
            default:
                return TextStylesKt.defaultTextStyle();
        }
    }
}

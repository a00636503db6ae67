/*
 * Returns 1.0F, autoboxed to a Float, each time it is invoked.
 */
package com.calbeza.mainmodule;

import kotlin.jvm.functions.Function0;

public final class FloatOneSupplier implements Function0 {
    @Override
    public final Object invoke() {
        int state = InnovationWebsiteView.state;
        return 1.0F;
    }
}

/*
 * Creates a view for a stored Android Context when invoked as a no-argument Kotlin function, with
 * the view type picked by an index.
 */
package com.calbeza.gen6.ui;

import android.content.Context;

import com.calbeza.mainmodule.CasinoWebsiteView;
import com.calbeza.mainmodule.MainModule;

import kotlin.jvm.functions.Function0;

public final class ContextSupplier implements Function0 {
    // selects which view invoke() creates
    public final int index;
    /**
     * Kept for the life of this supplier and given to every view it builds. Each invoke creates a
     * new view.
     */
    public final Context context;

    public ContextSupplier(Context context, int i) {
        this.index = i;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        // the unused reads only make sure the owning class is initialized
        if (i == 0) {
            int initMarker = Dropdown.INIT_MARKER;
            return new ScaledViewGroup(this.context);
        }
        else{
            int unsetCode = MainModule.UNSET_CODE;
            return new CasinoWebsiteView(this.context);
        }

    }
}

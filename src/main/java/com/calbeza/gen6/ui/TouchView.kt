/*
 * An abstract layout host whose subclasses must supply a touchesBegan callback.
 */
package com.calbeza.gen6.ui

import android.content.Context

abstract class TouchView(context: Context) : LayoutHost(context) {

    abstract var touchesBegan: () -> Unit

}

/*
 * Subclass of BoundTextView whose three constructors forward only the context to the superclass.
 */
package com.calbeza.gen6.ui

import android.content.Context

open class SimpleView: BoundTextView {

    constructor(context: Context): super(context)
    /**
     * style is not passed on.
     */
    constructor(context: Context, style: Int): super(context)
    constructor(context: Context, style: Int, defStyle: Int): super(context)
}

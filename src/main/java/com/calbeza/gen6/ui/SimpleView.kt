package com.calbeza.gen6.ui

import android.content.Context

open class SimpleView: BoundTextView {

    constructor(context: Context): super(context)
    /**
     * Passes 0 to the superclass, not style.
     */
    constructor(context: Context, style: Int): super(context, 0)
    constructor(context: Context, style: Int, defStyle: Int): super(context)
}

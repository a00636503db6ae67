package com.calbeza.mainmodule.tabs

import android.content.Context
import com.calbeza.gen6.ui.ContentGroup

/**
 * Common base type for tabs. It adds nothing to ContentGroup.
 */
abstract class TabBase(context: Context) : ContentGroup(context)

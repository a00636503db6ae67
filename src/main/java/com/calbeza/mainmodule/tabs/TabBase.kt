package com.calbeza.mainmodule.tabs

import android.content.Context
import com.calbeza.gen6.ui.ScaledViewGroup

/**
 * Common base type for tabs. It adds nothing to ScaledViewGroup.
 */
abstract class TabBase(context: Context) : ScaledViewGroup(context)

package com.calbeza.applicationpreferences

import com.calbeza.gen6.util.PreferenceSerializable

/**
 * Balance settings PreferenceStore keeps: the amount last chosen for a quick deposit.
 */
class BalancePreferences : PreferenceSerializable {
    var depositAmount: Double = 0.0
}

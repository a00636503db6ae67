package com.calbeza.component.components.account_limits

import com.calbeza.notabene.Parcel
import j8.BaseData

/**
 * The account limits poll feed. What it tells is only that the limits were polled.
 */
@Parcel
class AccountLimitsPollFeedData : BaseData()

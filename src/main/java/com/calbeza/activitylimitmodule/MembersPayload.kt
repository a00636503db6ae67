/*
 * Seven nullable, mutable fields of a members message, all text except the numeric source.
 */
package com.calbeza.activitylimitmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class MembersPayload(
    var message: String?,
    var loginStateChanged: String?,
    var sessionTerminated: String?,
    var sourceOrigin: String?,
    var source: Int?,
    var url: String?,
    var membersNotificationRequired: String?
)

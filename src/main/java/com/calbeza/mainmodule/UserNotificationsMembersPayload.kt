/*
 * Mutable record, marked @DataObject, of nullable notification fields: mostly strings, with source
 * and type as ints.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class UserNotificationsMembersPayload (
    var message: String?,
    var loginStateChanged: String?,
    var sessionTerminated: String?,
    var sourceOrigin: String?,
    var source: Int?,
    var url: String?,
    var membersNotificationRequired: String?,
    var callback: String?,
    var type: Int?
)

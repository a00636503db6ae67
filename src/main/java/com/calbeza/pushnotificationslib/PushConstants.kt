/*
 * String constants shared by the push code: keys the notification builder reads from the message
 * map, plus a token key, a suffix and topic patterns.
 */
package com.calbeza.pushnotificationslib

object PushConstants {
    const val linkKey = "link"
    const val pushKey = "push"
    const val subjectKey = "subject"
    const val bodyKey = "body"
    const val alertKey = "alert"
    const val soundKey = "sound"
    const val instanceIdTokenKey = "InstanceIdToken"
    const val andFcmSuffix = "@ANDFCM"
    const val eventTopicFormat = "#/IP/EV%s"
    const val messageTopicPrefix = "#/MB/"
}

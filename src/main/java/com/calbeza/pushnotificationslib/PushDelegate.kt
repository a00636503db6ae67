/*
 * Receives push updates: the device id and the full list of classification subscriptions.
 */
package com.calbeza.pushnotificationslib

interface PushDelegate {
    fun sendDeviceId(deviceId: String)
    fun sendAlerts(data: List<ClassificationSubscription>)
}

/*
 * Notification kinds, each paired with an integer code.
 */
package com.calbeza.sportsbook

enum class NotificationType(val value: Int) {
    NOTIFICATIONS(1)
}

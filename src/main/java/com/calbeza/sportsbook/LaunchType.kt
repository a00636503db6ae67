/*
 * The launch categories that RouterHelper.resolve picks from an incoming intent.
 */
package com.calbeza.sportsbook

enum class LaunchType {
    DEEPLINK,
    INSTANT_BET,
    NORMAL_LINK,
    MEMBERS,
    NORMAL,
    NOTIFICATION
}

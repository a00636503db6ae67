/*
 * Names the three kinds of device the UI package can tell apart.
 */
package com.calbeza.gen6.ui

enum class DeviceType {
    PHONE,
    TABLET,
    UNKNOWN
}

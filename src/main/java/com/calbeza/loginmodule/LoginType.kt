/*
 * Six login types with string codes "0" to "5".
 */
package com.calbeza.loginmodule

enum class LoginType(val value: String) {
    Standard("0"),
    Passcode("1"),
    Biometric("2"),
    KML("3"),
    KMLRememberUser("4"),
    AndroidFingerprint("5");

    companion object {
        /**
         * Searches entries in order and returns null for any unknown code, such as "6".
         */
        fun fromValue(value: String): LoginType? {
            return entries.find { it.value == value }
        }
    }
}

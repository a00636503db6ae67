/*
 * Six saved login modes, each with a value equal to its entry name.
 */
package com.calbeza.loginmodule

enum class SavedLoginMode(val value: String) {
    Standard("Standard"),
    Pin("Pin"),
    Touch("Touch"),
    KML("KML"),
    Fingerprint("Fingerprint"),
    RememberUser("RememberUser")
}

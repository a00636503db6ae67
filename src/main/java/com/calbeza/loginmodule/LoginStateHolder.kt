/*
 * Shares one Store across the login module; assigning a new one has no effect.
 */
package com.calbeza.loginmodule

class LoginStateHolder {

    companion object {
        var store = Store()
            // Assignments are ignored.
            set(value) {}
    }
}

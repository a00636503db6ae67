/*
 * The callback NextButtonView invokes through nextListener when tapped.
 */
package com.calbeza.loginmodule

interface NextListener {
    fun onNext()
}

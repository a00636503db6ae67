/*
 * Two classifications of an invalid URL, passed to InvalidUrlListener.
 */
package com.calbeza.mainmodule

enum class InvalidType{
    OS,
    APP
}

/*
 * Callback that receives a nullable URL and the InvalidType classifying it.
 */
package com.calbeza.mainmodule

interface InvalidUrlListener{
    fun onInvalidUrl(url: String?, invalidType: InvalidType)
}

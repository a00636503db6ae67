/*
 * Single-method hook through which OkButtonView tells its owner that OK was tapped.
 */
package com.calbeza.mainmodule.geolocation

interface OkCallback {
    fun onOkPressed()
}

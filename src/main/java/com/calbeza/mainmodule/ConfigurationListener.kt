/*
 * Callback contract for state changes and Android configuration changes.
 */
package com.calbeza.mainmodule

import android.content.res.Configuration

interface ConfigurationListener {
    fun onStateChanged()

    fun onConfigurationChanged(newConfig: Configuration)
}

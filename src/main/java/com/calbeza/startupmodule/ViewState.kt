/*
 * Steps of the location setup page, each applied once by LocationSetupView.onLayoutUpdate.
 */
package com.calbeza.startupmodule

enum class ViewState { INITIAL_DESCRIPTION, CONFIRMING_LOCATION, ENABLE_LOCATION_SETTINGS,
                       LOCATION_CONFIRMED, LOCATION_UNCONFIRMED,  RESTRICTED_LOCATION,
                       ENABLE_PRECISE_LOCATION }

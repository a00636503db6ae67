package com.calbeza.geolocationmodule

/**
 * The location source is GeolocationManager: getInstance().location, registerDelegate and
 * removeDelegate, and the companion's stateCode.
 */
typealias LocationService = GeolocationManager

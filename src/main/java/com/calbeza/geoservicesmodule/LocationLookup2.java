/*
 * Captures a resolver and a location, and when called with a status and a message forwards all
 * four to LocationResolver.onLocationResult, returning its result.
 */
package com.calbeza.geoservicesmodule;

import android.location.Location;

import kotlin.jvm.functions.Function2;

public final class LocationLookup2 implements Function2 {
    public final LocationResolver resolver;
    public final Location location;

    public LocationLookup2(LocationResolver resolver, Location location) {
        this.resolver = resolver;
        this.location = location;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first input must be a LocationStatus and the second a String, or the casts throw.
        return LocationResolver.onLocationResult(this.resolver, this.location, (LocationStatus) obj, (String) obj2);
    }
}

package com.calbeza.geolocationmodule

import android.content.Context
import android.location.Location
import android.telephony.TelephonyManager
import com.calbeza.sportsbook.locale.geolocationmodule.GeolocationModuleLocale
import java.util.Locale

/**
 * A device location with the country and region (state) it lies in. The country is empty when
 * neither the geocoder nor the network could name it.
 */
class LocationResult(
    private val location: Location?,
    private val countryCode: String,
    private val region: String?,
) {
    val latitude: Double? get() = location?.latitude
    val longitude: Double? get() = location?.longitude
    fun countryCode(): String = countryCode
    fun region(): String? = region
    fun provider(): String? = location?.provider

    companion object {
        /**
         * The state comes from the locale module's lookup (Geocoder, then the state bounds). Where
         * it names no country, the country comes from the mobile network.
         */
        fun from(context: Context, location: Location): LocationResult {
            val resolved = GeolocationModuleLocale.resolveState(location, context, location.provider ?: "unknown")
            val country = resolved?.country?.takeIf { it.isNotEmpty() && it != "unknown" }
                ?: (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkCountryIso
                ?: ""
            return LocationResult(location, country.uppercase(Locale.ROOT), resolved?.state)
        }
    }
}

package com.calbeza.geolocationmodule

import com.calbeza.gen6.data.DataObject

/**
 * The app config (urlconfig) response: the domain per state and per country, the country
 * restrictions, the default domain and the support contacts per country.
 */
@DataObject
data class AppConfigResponse(
    val default: String? = null,
    val force: Boolean? = null,
    val states: Map<String, StateEntry>? = null,
    val countries: Map<String, CountryEntry>? = null,
    val contactInformation: Map<String, List<ContactEntry>>? = null,
) {
    @DataObject
    data class StateEntry(val url: String? = null)

    @DataObject
    data class CountryEntry(
        val url: String? = null,
        val page: String? = null,
        val restricted: Boolean? = null,
        val restricted_playstore: Boolean? = null,
    )

    @DataObject
    data class ContactEntry(val languageCode: String? = null, val details: ContactDetails? = null)

    @DataObject
    data class ContactDetails(val number: String? = null, val email: String? = null)
}

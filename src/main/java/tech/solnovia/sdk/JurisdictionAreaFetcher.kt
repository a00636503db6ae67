/*
 * Fetches the jurisdiction-area dictionary for a region. It parses the account id into a client
 * key and environment, fetches the app server config from the environment's routing URL, and takes
 * the dictionary URL from that config. Each returned area is then mapped to an SDK area with its
 * id and name.
 */
package tech.solnovia.sdk

import app.dto.JurisdictionAreaDictionaryRequest
import keys.SessionKeyParser
import kotlin.time.Duration.Companion.minutes

internal suspend fun JurisdictionAreaClient.fetchJurisdictionAreas(
    accountId: String,
    regionCode: String,
): List<XpointSdkApi.JurisdictionArea> {
    val (clientKey, environment) = SessionKeyParser.parse(accountId)

    val baseUrl = environment.routingUrl

    val appServerConfig = clientConfigService.fetchWithFilter(clientKey, baseUrl, environment)

    val jaStandUrl = appServerConfig.getJaStandUrl(15.minutes)

    val response = services.backendApi.fetchJurisdictionAreaDictionary(
        clientKey,
        JurisdictionAreaDictionaryRequest(regionCode),
        jaStandUrl,
        environment
    )

    return response.jurisdictionAreas.map { area ->
        XpointSdkApi.JurisdictionArea(area.id, area.name)
    }
}

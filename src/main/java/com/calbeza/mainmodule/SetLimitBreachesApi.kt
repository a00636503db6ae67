/*
 * Sends a breach status for a set of limit breaches to the responsible-gambling endpoint as a GET
 * request with URL variables, and logs a failure at info level.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.net.UrlVariables

class SetLimitBreachesApi {

    fun setLimitBreaches(breachStatus: Int, breachIDs: List<Int>) {
        val client = HttpClient()
        val options = HttpClient.RequestOptions().apply {
            method = HttpClient.Method.GET
            urlVariables = UrlVariables().apply {
                add("BreachStatus", breachStatus.toString())
                // Example: IDs [4, 7] become UserBreachInformationID=4,7; an empty list leaves the
                // variable out and sends only BreachStatus.
                if (breachIDs.isNotEmpty()) {
                    add("UserBreachInformationID", breachIDs.joinToString(","))
                }
            }
        }
        val baseUrl = AppState.apiBaseUrl
        client.request("$baseUrl/greeceresponsiblegamblingapi/setlimitbreaches", options)
        client.onError {
            AppState.logger.info("setlimitbreaches API failed", "Error: $it")
        }
    }
}

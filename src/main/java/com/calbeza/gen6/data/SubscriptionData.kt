/*
 * Mutable holder for a subscription's page data, URL and flags, all null by default.
 */
package com.calbeza.gen6.data

data class SubscriptionData(
    var pageData: String? = null,
    var url: String? = null,
    var flags: SubscriptionFlags? = null
)

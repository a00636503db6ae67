/*
 * Supplies pageData for matching and receives the matched entry, possibly null.
 */
package com.calbeza.gen6.data

interface CustomUrlsCallback {
    fun onResult(result: SubscriptionData?)
    fun onFailure(message: String)
    val pageData: String
}

/*
 * Single-argument function whose branch is fixed by the constructor used. One form passes a raw
 * byte response, with the bound preferences, method and options, to
 * LoginPreferences.handleAuthResponse. The other form returns an updated copy of a map.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.net.HttpClient
import java.util.HashMap

// kind 0 handles an authentication response; kind 1 copies a map and updates one entry
class PreferenceTransform : Function1<Any?, Any?> {
    private val kind: Int
    private val owner: Any?
    private val supplier: Function0<Any?>
    private val payload: Any?

    constructor(preferences: LoginPreferences, method: Function0<Any?>, options: HttpClient.RequestOptions) {
        kind = 0
        owner = preferences
        supplier = method
        payload = options
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                val options = payload as HttpClient.RequestOptions
                return LoginPreferences.handleAuthResponse(owner as LoginPreferences, supplier, options, it as ByteArray)
            }
            else -> {
                // The input map is left untouched, and the supplier runs on each call. Example:
                // {a→x} with key b and first f yields {a→x, b→(f, supplier())}; an existing b
                // entry is overwritten.
                val newMap = HashMap(it as Map<Any?, Any?>)
                newMap[owner] = Pair(payload, supplier.invoke())
                return newMap
            }
        }
    }

    constructor(key: Any?, first: Any?, provider: Function0<Any?>) {
        kind = 1
        owner = key
        payload = first
        supplier = provider
    }
}

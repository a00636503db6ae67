/*
 * Callback fired by EndpointConfig after its domain property is reassigned.
 */
package app.config

interface EndpointListener {
    fun onDomainChanged()
}

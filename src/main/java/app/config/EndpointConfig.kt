/*
 * Holds mutable endpoint settings and reports domain reassignments to an optional
 * EndpointListener.
 */
package app.config

import com.calbeza.gen6.net.ConnectionDetails
import java.net.URL

class EndpointConfig(
    var featureFolder: String?,
    domain: URL,
    var apiLocation: String,
    var connectionDetails: ArrayList<ConnectionDetails>,
    var privateConnectionDetails: ArrayList<ConnectionDetails>,
    var delegate: EndpointListener? = null,
) {
    var pushedConfigId: String? = null
    var isReady = false

    /**
     * Set from the constructor argument without running the setter, so construction fires no
     * onDomainChanged.
     */
    var domain = domain
        set(value) {
            field = value; delegate?.onDomainChanged()
        }
}

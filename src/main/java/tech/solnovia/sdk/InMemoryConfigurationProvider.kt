/*
 * Holds configuration values in atomic references, given either directly or copied from a base
 * provider on the first get or set. Each setter writes the local value and also passes it to base,
 * so the two stay in step through this class. destroy clears only the local copies.
 */
package tech.solnovia.sdk

import tech.solnovia.AtomicReference

public class InMemoryConfigurationProvider(
    client: String? = null,
    initialUserId: String? = null,
    initialGameUrl: String? = null,
    initialCustomData: String? = null,
    initialBrandName: String? = null,
    @Suppress("MemberVisibilityCanBePrivate") public val base: ConfigurationProvider? = null
) : ConfigurationProvider {
    init {
        // The brand name is not part of this check; with a base present, a given brand is replaced
        // by base's on first access.
        if ((client != null || initialUserId != null || initialGameUrl != null || initialCustomData != null) && base != null) {
            throw RuntimeException("Either base or value fields should be filled")
        }
    }

    private var inited = AtomicReference(false)
    private val clientReference = AtomicReference(client)
    private val userIdReference = AtomicReference(initialUserId)
    private val gameUrlReference = AtomicReference(initialGameUrl)
    private val clientBrandReference = AtomicReference(initialBrandName)
    private val customDataReference = AtomicReference(initialCustomData)

    /** Copies the values of [base] once, on first access. */
    @Synchronized
    public fun initialized(): InMemoryConfigurationProvider = apply {
        // Changes made directly on base after this copy are not seen here.
        if (base != null && !inited.value) {
            this.clientReference.value = base.client
            this.userIdReference.value = base.userId
            this.gameUrlReference.value = base.gameUrl
            this.customDataReference.value = base.customData
            this.clientBrandReference.value = base.clientBrand
            inited.value = true
        }
    }

    /**
     * inited stays true and base is untouched, so after this call every getter returns null
     * instead of recopying from base.
     */
    override fun destroy() {
        clientReference.value = null
        userIdReference.value = null
        gameUrlReference.value = null
        customDataReference.value = null
        clientBrandReference.value = null
    }

    override var client: String?
        get() = initialized().clientReference.value
        set(value) {
            // initialized() runs first so a pending copy cannot overwrite the new value: setting
            // client before any get copies base, then stores value locally and in base.
            initialized().run {
                clientReference.value = value
                base?.apply {
                    client = value
                }
            }
        }

    override var userId: String?
        get() = initialized().userIdReference.value
        set(value) {
            initialized().run {
                userIdReference.value = value
                base?.apply {
                    userId = value
                }
            }
        }

    override var gameUrl: String?
        get() = initialized().gameUrlReference.value
        set(value) {
            initialized().run {
                gameUrlReference.value = value
                base?.apply {
                    gameUrl = value
                }
            }
        }

    override var customData: String?
        get() = initialized().customDataReference.value
        set(value) {
            initialized().run {
                customDataReference.value = value
                base?.apply {
                    customData = value
                }
            }
        }

    override var clientBrand: String?
        get() = initialized().clientBrandReference.value
        set(value) {
            initialized().run {
                clientBrandReference.value = value
                base?.apply {
                    clientBrand = value
                }
            }
        }
}

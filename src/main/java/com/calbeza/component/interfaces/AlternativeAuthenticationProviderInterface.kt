package com.calbeza.component.interfaces

/**
 * The host's alternative logins (fingerprint, passcode).
 */
interface AlternativeAuthenticationProviderInterface

package com.calbeza.gen6.net

/**
 * Receives the events of the Subscription it drives.
 */
interface Transport : TransportListener

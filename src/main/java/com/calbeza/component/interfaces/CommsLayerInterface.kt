package com.calbeza.component.interfaces

/**
 * The host's communication layer (requests and pushes from the servers).
 */
interface CommsLayerInterface

package tech.solnovia.sdk

/**
 * A failed SDK call, rethrown with only the original message.
 */
class XpointSdkException(message: String?) : RuntimeException(message)

package tech.solnovia.sdk

/**
 * Unchecked, so callers need not declare it; the message quotes the client.
 */
class ClientNotFoundException(client: String) : RuntimeException("Client '$client' not found")

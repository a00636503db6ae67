package tech.solnovia.sdk

/**
 * The connection was cancelled while the server's certificate was being checked, so the server
 * is not trusted; such a call is not retried.
 */
class ServerTrustException : Exception()

package tech.solnovia.sdk

/**
 * A session was asked for before a user id was set.
 */
class UserIdNotSpecifiedException : RuntimeException("User id should be specified")

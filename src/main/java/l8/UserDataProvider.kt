package l8

/**
 * The host's user data.
 */
interface UserDataProvider

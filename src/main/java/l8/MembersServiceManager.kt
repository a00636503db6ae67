package l8

/**
 * The host's members service (the user's account on the members site).
 */
interface MembersServiceManager

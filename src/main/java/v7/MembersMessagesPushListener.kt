package v7

/**
 * A push message listener: the pushes about members messages.
 */
class MembersMessagesPushListener

package u7

/**
 * The push message component the push module hands the pushed messages to.
 */
class PushMessageComponent

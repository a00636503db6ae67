package rb

/**
 * The web socket channel.
 */
class p0_2 : t7.WebSocketProviderInterface

package rb

/**
 * The web socket channel.
 */
class WebSocketProvider : t7.WebSocketProviderInterface

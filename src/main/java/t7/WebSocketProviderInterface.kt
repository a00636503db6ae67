package t7

/**
 * The host's web socket channel.
 */
interface WebSocketProviderInterface

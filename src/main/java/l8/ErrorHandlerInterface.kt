package l8

/**
 * The host's handler of the component's application errors.
 */
interface ErrorHandlerInterface

package http.client.call

/**
 * Thrown when the response of [call] has already been received.
 */
public class ResponseAlreadyReceivedException(call: HttpCall) : IllegalStateException() {
	/**
	 * The call's string form is captured when the exception is built.
	 */
	override val message: String = "Response already received: $call"
}

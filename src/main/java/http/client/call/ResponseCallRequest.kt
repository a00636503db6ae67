package http.client.call

import request.HttpRequest

/**
 * A request that forwards every property to [delegate].
 */
class ResponseCallRequest(call: ByteArrayHttpResponse, private val delegate: HttpRequest) :
	HttpRequest
{
	// These getters read the delegate on every access instead of copying values once.
	override val url get() = delegate.url
	override val method get() = delegate.method
	override val headers get() = delegate.headers
	override val attributes get() = delegate.attributes
	override val coroutineContext get() = delegate.coroutineContext
}

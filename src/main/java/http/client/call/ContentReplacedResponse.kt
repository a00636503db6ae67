package http.client.call

import date.GMTDate
import http.Headers
import http.HttpProtocolVersion
import http.HttpStatusCode
import io.ktor.utils.io.ByteReadChannel
import response.HttpResponse
import app.session.MappingFunction
import kotlin.coroutines.CoroutineContext

/**
 * A facade of the [origin] response with replaced [headers], whose content is
 * produced by applying [contentMapper] to [origin].
 */
public class ContentReplacedResponse(
	public override val call: DelegatedHttpCall,

	public val origin: HttpResponse,

	public val contentMapper: MappingFunction,

	public override val headers: Headers,
) : HttpResponse()
{
	public override val version: HttpProtocolVersion get() = origin.version
	/**
	 * Captured once at construction, unlike the other properties, which read origin on every
	 * access.
	 */
	public override val coroutineContext: CoroutineContext = origin.coroutineContext
	public override val status: HttpStatusCode get() = origin.status
	public override val requestTime: GMTDate get() = origin.requestTime
	public override val responseTime: GMTDate get() = origin.responseTime
	/**
	 * Runs the mapper again on every read of content. A result that is not a ByteReadChannel
	 * throws ClassCastException here.
	 */
	public override val content: ByteReadChannel get() = contentMapper.invoke(origin) as ByteReadChannel
}

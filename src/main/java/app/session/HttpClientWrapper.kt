package app.session

import app.client.ExpoInFunction
import app.files.SchedulerHolder
import co.touchlab.kermit.Logger
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom

public class HttpClientWrapper(private val engine: HttpClientEngine) : RequestExecutor {
  /**
   * Kept in a holder so a failed client can be swapped out.
   */
  private val clientHolder: SchedulerHolder<HttpClient> = SchedulerHolder(
      createClient())

  public fun createClient(): HttpClient =
      HttpClient(engine, ExpoInFunction(1))

  public suspend fun <T> execute(
    method: HttpMethod,
    serverUrl: String,
    body: T,
    requestConfig: ConnectionOptions,
  ): RequestWithHeaders {
    // Only POST carries a body; GET requests get headers alone.
    val hasBody = method == HttpMethod.Post
    val client = clientHolder.ref.get()
    try {
      val response =
          when (method) {
            HttpMethod.Post -> {
              client.request {
                this.method = HttpMethod.Post
                url.takeFrom(serverUrl)
                RequestConfigurer(requestConfig, hasBody, this@HttpClientWrapper, body).invoke(this)
              }
            }
            HttpMethod.Get -> {
              client.request {
                url.takeFrom(serverUrl)
                RequestConfigurer(requestConfig, hasBody, this@HttpClientWrapper, body).invoke(this)
                this.method = HttpMethod.Get
              }
            }
            else -> throw IllegalArgumentException("Method not supported")
          }
      return RequestWithHeaders(response)
    } catch (cause: app.session.ResponseException) {
      // Rewrapped without replacing the client, unlike the other failures below.
      throw ResponseException(RequestWithHeaders(cause.response))
    } catch (cause: Throwable) {
      // A cancelled NSURLErrorDomain request is reported as an untrusted certificate
      if(cause.message?.contains("Domain=NSURLErrorDomain") == true &&
          cause.message?.contains("cancelled") == true) {
        // Thrown before the refresh below, so the current client stays in use.
        throw ErrorRows("Server provided non-trustful certificate")
      }
      // Any other failure closes the shared client and installs a fresh one for later calls, then
      // rethrows the original error.
      logger.w { "Refreshing client due to error $cause" }
      val newClient = createClient()
      if (clientHolder.ref.compareAndSet(client, newClient)) {
        client.close()
      } else {
        newClient.close()
      }
      throw cause
    }
  }

  public companion object {
    public val logger: Logger = Logger.withTag("HttpClientWrapper")
  }
}

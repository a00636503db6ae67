/*
 * Captures arguments for a later no-argument suspend call to ConfigRepository.getResult.
 */
package app.session

class RequestSendLambda(
    private val service: ConfigRepository,
    private val requestId: String,
    private val host: String,
    private val config: EnvironmentType,
) {

    suspend operator fun invoke(): Any? {
        return service.getResult(requestId, host, config)
    }
}

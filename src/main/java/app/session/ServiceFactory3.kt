/*
 * Builds a new service from the ServiceLocator2 components on each call, chosen by code. Code 0
 * yields a ConfigRepository given the lowercased environment name, and any other value yields a
 * DeviceInfoCollector. The result is typed Any, so callers must cast it.
 */
package app.session

class ServiceFactory3(
    private val components: ServiceLocator2,
    private val code: Int,
) : Function0<Any> {

    override fun invoke(): Any = when (code) {
        0 -> ConfigRepository(
            components.storage,
            components.config.apiClient,
            components.coroutineContext,
            components.sessionResolver,
            components.config.clock,
            components.config.environment.name.lowercase(),
        )

        else -> DeviceInfoCollector(
            components.config.apiClient,
            components.config.environment,
            components.eventChannel,
            components.state,
            components.config.clock,
            components.config.sdk,
            components.coroutineContext,
            components.tracker,
        )
    }
}

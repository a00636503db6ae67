package app.session

import kotlinx.coroutines.CoroutineScope

class ServiceFactory2(
    val owner: ServiceLocator2,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // Kind 0 builds a scope, 1 an AppInfoSender, and any other value a ServiceBundle.
        when (kind) {
            0 -> return CoroutineScope(owner.interactionContext.value)
            1 -> {
                // Throws ClassCastException unless owner is a DefaultServiceLocator.
                val locator = owner as DefaultServiceLocator
                val components = locator.components
                val xpointApi = components.xpointApi
                val environment = components.environment
                val currentTimeMillis = components.currentTimeMillis
                val apiInteractionContext = owner.interactionContext.value
                // adId is passed as a property reference, so it is read when called, not now.
                return AppInfoSender(
                    xpointApi,
                    environment.locationDataCollector,
                    environment.applicationId,
                    environment::adId,
                    currentTimeMillis,
                    apiInteractionContext,
                )
            }
            else -> {
                val locator = owner as DefaultServiceLocator
                return ServiceBundle(locator.components, LocatorCallback(owner, 1), owner.sharedState.value)
            }
        }
    }
}

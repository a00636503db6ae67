package app.session

import app.core.ApiResponse
import app.dto.DataCollectionErrors
import app.util.buildRequest

internal class AppInfoCoroutine(private val holder: SessionChecker) : suspend () -> ApiResponse {

    override suspend fun invoke(): ApiResponse {
        val environment = holder.environment
        val isDesktop = environment.isDesktop
        val api = holder.api
        // This is the same environment object as above, passed to buildRequest as its
        // configuration.
        val collectionConfig = holder.environment
        val session = holder.session
        val cState = environment.collectionState
        // Desktop sessions send PCAPP usage through postDeviceCheck; all other sessions send APP
        // usage through postDeviceSnapshot.
        return if (isDesktop) {
            val type = AppSource.PCAPP
            val usage = session.getUsage(type)
            // The query result becomes one list that feeds both the errors record and the request.
            val apps = cState.appStore.query(usage).toList()
            val dataCollectionErrors = DataCollectionErrors(type, apps)
            val buyToday = buildRequest(
                ProviderSnapshot(
                    cState,
                    usage,
                    dataCollectionErrors,
                    apps,),
                collectionConfig, session,
            )
            api.postDeviceCheck(session, buyToday)
        } else {
            val type = AppSource.APP
            val usage = session.getUsage(type)
            val apps = cState.appStore.query(usage).toList()
            val dataCollectionErrors = DataCollectionErrors(type, apps)
            val buyToday = buildRequest(
                CachedSetSource(cState, usage, dataCollectionErrors, apps),
                collectionConfig,
                session,
            )
            api.postDeviceSnapshot(session, buyToday)
        }
    }
}

package app.session

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class StandSender(
    private val config: ServerConfig
) {

    /**
     * Emits the configured "stand" values in order, starting with the first one.
     */
    fun stands(): Flow<String> = flow {
        // This throws NullPointerException when no first stand is configured, and the flow ends
        // when next returns null.
        var stand: String? = config.getString("stand")!!
        while (stand != null) {
            emit(stand)
            stand = config.next("stand", stand)
        }
    }
}

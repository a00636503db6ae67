package app.session

import app.strings.EncodedStrings
import app.text.StringDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tech.solnovia.sdk.XpointSdk

/**
 * Фоновая задача на основе корутины,
 * принимающая на вход 2 параметра, отличающаяся внутренней логикой в зависимости от типа.
 *
 * [Конструктор]
 *
 * @param first универсальный параметр 1
 * @param second универсальный параметр 2
 * @param kind тип задачи
 * @see BackgroundTaskCoroutine.run
 */
class BackgroundTaskCoroutine(
    val first: Any,
    val second: Any,
    val kind: Int,
) {
    /**
     * Исполнение корутины в зависимости от типа задачи
     *
     * @param scope контекст корутины
     * @return результат выполнения
     */
    suspend fun run(
        scope: CoroutineScope,
    ): Any? =
        when (kind) {
            // kind 0 runs the host lookup on the IO dispatcher; any other kind polls for results.
            0 -> {
                val sdk = first as XpointSdk
                val appKey = second as String
                withContext(Dispatchers.IO, SdkHostLookup(sdk, appKey, null))
            }

            else -> {
                val ref = first as kotlin.jvm.internal.Ref.ObjectRef<Set<*>>
                val updater = second as AndroidLocationUpdater
                // Polling only starts when no results are held yet; a non-empty set returns at
                // once.
                if (ref.element.isEmpty()) {
                    // Polls every 200 ms with no limit, ending only on results or cancellation.
                    delay(200L)
                    while (true) {
                        updater.queuedIntent.get()?.let { intent ->
                            updater.handleIntent(intent)
                            // Cleared after handling, so a queued intent is processed once.
                            updater.queuedIntent.set(null)
                        }
                        // Overwritten even when empty, so the loop always checks the latest
                        // snapshot.
                        ref.element = updater.latestResults.get()
                        if (ref.element.isNotEmpty()) break
                        delay(200L)
                    }
                }
                AndroidLocationUpdater.logger.i { StringDecoder.decode(-11526814983804L, EncodedStrings.table) }
                ref.element
            }
        }
}

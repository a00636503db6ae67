/*
 * Keeps sessions in three maps: by full key, by the key with its sessionId cleared, and by session
 * id. It either returns an existing session or builds and registers a new one.
 * createOrGetForStarting builds on createOrGet. When a started session has gone inactive, it
 * deletes that session and creates a replacement that copies its fields. deleteSession stops a
 * session and removes it from all three maps. When a session stops and no session is both started
 * and active, the listener given to the constructor is called.
 */
package tech.solnovia.sdk

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.jvm.Synchronized
import tech.solnovia.CasMap
import tech.solnovia.uuid

class SessionManager(
    private val platform: String,
    private val appVersionFull: String,
    private val osVersion: String,
    private val serialNumberProvider: () -> String,
    private val currentTimeMillis: () -> Long,
    private val noActiveSessionsListener: () -> Unit
) {
    private val sessionsByKey = CasMap<SessionKey, Session>()
    /**
     * Lets a key without a sessionId find a session stored under any id, provided the key's other
     * fields match.
     */
    private val sessionsByKeyWithoutSessionId = CasMap<SessionKey, Session>()
    private val sessionsById = CasMap<String, Session>()

    @Synchronized
    fun createOrGet(
        sessionKey: SessionKey,
        continuesWithDelay: Duration? = null
    ): Session {
        // A key without an id gets a fresh uuid unless a session already exists for it. A key with
        // an id first needs an exact match, then falls back to the id-less map, so the returned
        // session may carry a different id than the one requested.
        val key = if (sessionKey.sessionId == null) {
            sessionsByKeyWithoutSessionId.snapshot()[sessionKey]?.let { return it }
            sessionKey.copy(sessionId = uuid())
        } else {
            sessionsByKey.snapshot()[sessionKey]?.let { return it }
            sessionsByKeyWithoutSessionId.snapshot()[sessionKey.copy(sessionId = null)]?.let { return it }
            sessionKey
        }
        val sessionId = checkNotNull(key.sessionId)

        val session = Session(
            key = key,
            platform,
            osVersion,
            appVersionFull,
            serialNumberProvider(),
            currentTimeMillis,
            continuesWithDelay,
            onSessionStopped = {
                if (activeSessions().isEmpty()) {
                    // Runs from the session's stop callback, so it checks the maps as they stand
                    // at that moment.
                    noActiveSessionsListener()
                }
            },
        )
        // All three maps are written together, and deleteSession removes the same three entries,
        // so they stay in step.
        sessionsByKey[key] = session
        sessionsByKeyWithoutSessionId[key.copy(sessionId = null)] = session
        sessionsById[sessionId] = session
        return session
    }

    /**
     * @return session and whether it was already started and active
     * */
    fun createOrGetForStarting(sessionKey: SessionKey): Pair<Session, Boolean> {
        val session = createOrGet(sessionKey)
        return when {
            !session.hasStarted() -> session to false
            session.isActive() -> session to true
            else -> {
                // The stale session must leave the maps first, or the createOrGet below would
                // simply return it again.
                deleteSession(session)
                var duration: Duration? = null
                val nextIntervalCheckTime = session.nextIntervalCheckTime()
                if (nextIntervalCheckTime != null) {
                    val currentDuration = (nextIntervalCheckTime - currentTimeMillis()).milliseconds
                    // Example: a next check 45 s away gives a 45 s delay and reuses the old key
                    // and id. At 20 s the duration stays null and the caller's key is used, which
                    // gets a new uuid if it has no id.
                    if (currentDuration > 30.seconds) {
                        duration = currentDuration
                    }
                }
                createOrGet(if (duration != null) session.key else sessionKey, duration).apply {
                    copyFields(session)
                } to false
            }
        }
    }

    fun activeSessions(): Collection<Session> {
        return sessionsById.snapshot().values.filter {
            it.isActive() && it.hasStarted()
        }
    }

    fun deleteSession(sessionState: Session) {
        // Throws IllegalStateException for a key with no id, because the id is needed to remove
        // the sessionsById entry.
        checkNotNull(sessionState.key.sessionId)
        sessionState.stop()
        sessionsByKey.remove(sessionState.key)
        sessionsByKeyWithoutSessionId.remove(sessionState.key.copy(sessionId = null))
        sessionsById.remove(sessionState.key.sessionId)
    }

    fun getBy(sessionId : String): Session? {
        return sessionsById.snapshot()[sessionId]
    }
}

package app.util

import app.session.EnvironmentType

/**
 * Splits a client key as given by the app, such as "qa_key", into the key and the environment its
 * prefix names. A key without a known prefix belongs to production and comes back unchanged.
 */
fun splitOriginalKey(originalKey: String): Pair<String, EnvironmentType> {
    val lowered = originalKey.lowercase()
    val environment = EnvironmentType.ALL.firstOrNull { lowered.startsWith(it.prefix) } ?: EnvironmentType.PRODUCTION
    return originalKey.substring(environment.prefix.length) to environment
}

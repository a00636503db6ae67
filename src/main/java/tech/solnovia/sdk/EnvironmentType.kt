package tech.solnovia.sdk

/**
 * Enumeration describing various backend environments.
 *
 * @param prefixRaw special prefix required to match an [EnvironmentType] with its raw clientKey.
 * (e.g. rawClientKey = "qa_testClientKey" - work with QA-environment will be requested).
 */
public enum class EnvironmentType(prefixRaw: String, @Suppress("MemberVisibilityCanBePrivate") public val host: String) {
    // DEV
    DEV("dev_", "https://dev-api.service.example"),

    // QA
    QA("qa_", "https://qa-api.service.example"),

    // CI
    CI("ci_", "https://ci-api.service.example"),

    // PROD
    PROD("", "https://api.service.example");

    /**
     * Lowercased so that matching against the lowercased raw key ignores case.
     */
    val prefix: String = prefixRaw.lowercase()

    public companion object {
        /**
         * @return Pair of clientKey (parameter of initialization) and [EnvironmentType].
         */
        public fun splitRawKey(rawClientKey: String): Pair<String, EnvironmentType> {
            val rawKey = rawClientKey.lowercase()
            values().forEach {
                // PROD's empty prefix is skipped, since it would match every key.
                if (it.prefix.isNotEmpty() && rawKey.startsWith(it.prefix)) {
                    // Cut from the original string, so the key keeps its case: "QA_Key" gives
                    // ("Key", QA).
                    return rawClientKey.substring(it.prefix.length) to it
                }
            }
            return rawClientKey to PROD
        }
    }

    /**
     * For PROD the key comes back unchanged, since its prefix is empty.
     */
    public fun composeRawKey(clientKey: String): String {
        return buildString {
            append(prefix)
            append(clientKey)
        }
    }
}

/*
 * Lists login failure reasons, each tied to a string code from "0" to "5".
 */
package login

import com.calbeza.gen6.util.ByCodeMap

enum class LoginErrorDetails(val code: String) {
    DETAILS_UNRECOGNISED("0"),
    DETAILS_UNRECOGNISED_TRY_USERNAME("1"),
    ACCOUNT_BLOCKED_PERM("2"),
    ACCOUNT_BLOCKED_TEMP("3"),
    ACCOUNT_LOCKED("4"),
    UNDERAGE("5");

    /**
     * The map is built with associateBy on code, so codes must stay unique; a duplicate would
     * silently keep only the last entry.
     */
    companion object : ByCodeMap<String, LoginErrorDetails>(LoginErrorDetails.entries.associateBy { it.code })
}

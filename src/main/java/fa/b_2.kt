package fa

/**
 * An error of the authentication library: its domain, code, description and any extra data.
 */
interface b_2 {
    fun getErrorDomain(): String
    fun getErrorCode(): Int
    fun getErrorDescription(): String
    fun getAuxData(): Map<String, String>
}

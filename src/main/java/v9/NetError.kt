package v9

/**
 * A failed network request as the network layer reports it.
 */
interface NetError {
    fun getErrorDomain(): String
    fun getErrorCode(): Int
    fun getErrorDescription(): String?
}

package j8

/**
 * An error as far as telling where it comes from: its domain.
 */
interface ErrorInfo {
    fun getErrorDomain(): String?
}

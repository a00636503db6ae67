package ja

/**
 * A status an authentication dialog or provider reports; implemented by enums, and carried in
 * bundles as its ordinal.
 */
interface AuthStatus {
    fun ordinal(): Int
}

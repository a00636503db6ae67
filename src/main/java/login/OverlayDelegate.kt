/*
 * Callback the overlay calls when the user taps it.
 */
package login

interface OverlayDelegate {
    fun onDismiss()
}

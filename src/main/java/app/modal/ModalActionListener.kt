package app.modal

/**
 * Notified when an action button of a [ModalDialog] is tapped, after the button's action
 * has run and the modal has been dismissed if the button auto-dismisses.
 */
interface ModalActionListener {
    /**
     * Receives the tapped button itself, so listeners can tell several buttons apart.
     */
    fun onButtonTapped(modalActionButton: ModalActionButton)
}

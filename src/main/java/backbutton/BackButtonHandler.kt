package backbutton

/**
 * Something that can take the system back button. backButtonPressed returns true when it used
 * the press, false when the caller should go on with its own back handling.
 */
interface BackButtonHandler {
    fun backButtonPressed(): Boolean
}

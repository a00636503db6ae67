/*
 * Validation states that TextInputContainer maps to border, icon and label visibility.
 */
package login

enum class InputState {
    Empty,
    Valid,
    RequiredFieldWarning
}

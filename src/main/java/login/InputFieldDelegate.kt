/*
 * Callbacks a LabelledInputField makes when editing moves on or finishes.
 */
package login

interface InputFieldDelegate {
    fun onInputChanged()
    fun onInputCleared()
}

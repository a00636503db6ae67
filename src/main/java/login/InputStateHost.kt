/*
 * A viewable that exposes its labelled field and a settable input state.
 */
package login

import com.calbeza.gen6.ui.Viewable

interface InputStateHost: Viewable {
    var inputState: InputState
    val inputField: LabelledInputField
}

package login

import com.calbeza.gen6.ui.LayoutNode

/**
 * View whose look follows an InputState and which exposes its input field.
 */
interface InputStateHost: LayoutNode {
    var inputState: InputState
    val inputField: LabelledInputField
}

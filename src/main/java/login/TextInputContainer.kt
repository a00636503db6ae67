/*
 * A rounded, bordered box around a LabelledInputField whose look follows inputState. Empty and
 * Valid use a neutral border 1 wide; the warning state uses a warning border 2 wide and shows the
 * required label. The icon is shown only when Valid. Typing moves the state between Empty and
 * Valid through onTextChanged, while the warning state is only set from outside. Border changes
 * request a redraw only when the value differs.
 */
package login

import android.content.Context
import android.text.Editable
import com.calbeza.gen6.ui.ArgbColor
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.TextField
import com.calbeza.gen6.ui.TextFieldDelegate
import com.calbeza.gen6.ui.TextRange
import theme.Theme

class TextInputContainer(context: Context) : ScaledViewGroup(context), InputStateHost, TextFieldDelegate {

    /**
     * The initial Empty bypasses the setter, so the starting look comes from the border field
     * defaults and the field's own setup.
     */
    override var inputState: InputState = InputState.Empty
        set(value) {
            when (value) {
                InputState.Empty -> {
                   borderColor = Theme.neutralBorderColor()
                    borderWidth = 1f
                    inputField.icon?.visible = false
                    inputField.requiredLabel.visible = false
                }
                InputState.Valid -> {
                    borderColor = Theme.neutralBorderColor()
                    borderWidth = 1f
                    inputField.icon?.visible = true
                    inputField.requiredLabel.visible = false

                }
                InputState.RequiredFieldWarning -> {
                    borderColor = Theme.warningBorderColor()
                    borderWidth = 2f
                    inputField.icon?.visible = false
                    inputField.requiredLabel.visible = true

                }
            }
            // Stored after the visuals are applied. Assigning the same state again re-applies
            // them, and the border setters skip redraws for unchanged values.
            field = value
        }

    private var borderColor: ArgbColor = Theme.neutralBorderColor()
        set(value) {
            if (field == value) return
            field = value
            markGraphicsDirty()
        }

    private var borderWidth: Float = 1f
        set(value) {
            if (field == value) return
            field = value
            markGraphicsDirty()
        }

    override fun onCreateChildren() {
        makeTransparent()
        // Assigns this container to the field's delegate property, which is separate from
        // inputFieldDelegate.
        inputField.delegate = this
        addChild(inputField)
    }

    override val inputField: LabelledInputField = LabelledInputField(context)

    override fun onRemeasure() {
        inputField.textStyle
        inputField.width = width
        alignments.alignTop(this, inputField)
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.drawRoundRectBordered(rect, Theme.fillColor(), borderColor, borderWidth, 2f)
    }

    override fun onEditingEnded() {}

    override fun shouldEndEditing(textField: TextField) = true

    override fun shouldChangeCharacters(
        textField: TextField,
        range: TextRange?,
        string: String?
    ): Boolean {
        // The super result is ignored; every edit is accepted.
        super.shouldChangeCharacters(textField, range, string)
        return true
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s?.length ?: 0
        val hasText = length > 0

        inputField.icon?.visible = hasText
        // Deleting the last character gives length 0, so the state returns to Empty, which also
        // clears a warning.
        inputState = if (hasText) InputState.Valid else InputState.Empty
    }
}

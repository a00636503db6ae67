/*
 * A single text input with titleNatural text and no autocorrect. When an icon was assigned before
 * child creation, it also gets a hidden icon and a localized "required" caption pinned to its top
 * edge. Finishing editing reports onInputCleared to inputFieldDelegate, and moving to the next
 * field reports onInputChanged.
 */
package login

import android.content.Context
import com.calbeza.gen6.ui.LocalizedPlaceholderView
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.util.ModuleName
import login.TextStyles.plainCaption
import login.TextStyles.subtitleNatural
import login.TextStyles.titleNatural

class LabelledInputField(context: Context) : LocalizedPlaceholderView(context) {

    var inputFieldDelegate: InputFieldDelegate? = null

    var icon: ScaledViewGroup? = null

    val requiredLabel: SimpleView = SimpleView(context, 0, 0)

    override fun onCreateChildren() {
        super.onCreateChildren()
        autosizeToTextHeight = true
        paddingLeft = 10f
        textFormat = titleNatural
        makeTransparent()
        enableAutoCorrection = false

        // The rest is only set up once an icon has been assigned
        val icon = icon ?: return
        icon.visible = false
        // Kept out of layout passes, so layouts that check includeInLayout skip it.
        icon.includeInLayout = false
        placeholderTextFormat = subtitleNatural
        requiredLabel.bindKey("required", ModuleName.LoginModule)
        requiredLabel.autosizeToTextWidth = true
        requiredLabel.autosizeToTextHeight = true
        requiredLabel.textFormat = plainCaption
        requiredLabel.visible = false
        addChild(requiredLabel)
    }

    override fun onRemeasure() {
        super.onRemeasure()
        requiredLabel.textStyle
        alignments.placeInside(this, requiredLabel, 10f)
        alignments.alignTop(this, requiredLabel)

    }

    override fun onDoneEditing() {
        inputFieldDelegate?.onInputCleared()
    }

    override fun onNextEditing() {
        inputFieldDelegate?.onInputChanged()
    }
}

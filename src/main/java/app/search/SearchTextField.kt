/*
 * A search input view that acts as its own TextFieldDelegate and forwards every text change to a
 * SearchDelegate. It adds a clear signal when the text becomes empty. Setup of its localized
 * placeholder, text formats and soft keyboard happens inside an after block in onCreateChildren.
 * The remaining callbacks accept every edit and every end of editing.
 */
package app.search

import com.calbeza.gen6.ui.after
import android.content.Context
import android.text.Editable
import theme.Theme
import com.calbeza.gen6.ui.TextField
import com.calbeza.gen6.ui.TextFieldDelegate
import com.calbeza.gen6.ui.TextRange
import com.calbeza.gen6.ui.Gravity
import com.calbeza.gen6.ui.LocalizedPlaceholderView
import com.calbeza.gen6.ui.TextStyle
import com.calbeza.gen6.ui.TextStyle2
import com.calbeza.gen6.util.ModuleName

class SearchTextField(
    context: Context,
    private val searchDelegate: SearchDelegate,
    private val isCasino: Boolean = false
) : LocalizedPlaceholderView(context), TextFieldDelegate {

    companion object {
        /**
         * Shared, lazily built formats for entered text and placeholder; they differ only in
         * color.
         */
        private val boldFormat: TextStyle2 by lazy {
            TextStyle2(
                font = TextStyle.getBold(14f),
                color = Theme.contentGreyDark(),
                alignment = Gravity.natural
            )
        }

        private val regularFormat: TextStyle2 by lazy {
            TextStyle2(
                font = TextStyle.getBold(14f),
                color = Theme.contentGrey(),
                alignment = Gravity.natural
            )
        }
    }

    override fun onCreateChildren() {
        super.onCreateChildren()
        paddingTop = 10f
        // Routes the TextFieldDelegate callbacks below to this view.
        delegate = this
        enableAutoCorrection = false

        after(0.001f) {
            bindKey("searchbet365placeholder", ModuleName.SiteSearchModule)
            textFormat = boldFormat
            placeholderTextFormat = regularFormat
            // Casino searches skip opening the soft keyboard here.
            if (!isCasino) {
                showSoftKeyboard()
            }
        }
    }

    override fun shouldChangeCharacters(textField: TextField, range: TextRange?, replacement: String?): Boolean {
        // The default's result is ignored, so every edit is accepted.
        super<TextFieldDelegate>.shouldChangeCharacters(textField, range, replacement)
        return true
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence becomes the text "null" here.
        val text = s.toString()
        // Sent for every change, including empty and one-character text; any length threshold is
        // left to the delegate.
        searchDelegate.onSearchTermChanged(text)
        // Deleting the last character gives text "" with count 0, and 0 < minCharacters (2 by
        // default) sends onSearchCleared after the empty term. If minCharacters is 0 or less, no
        // clear is ever sent.
        if (text.isEmpty() && count < SearchConfig.minCharacters) {
            searchDelegate.onSearchCleared()
        }
    }

    override fun onNextEditing() {
        // Only hides the keyboard; nothing is submitted from here.
        hideSoftKeyboard()
    }

    override fun onEditingEnded() {}

    override fun onFocusLost(textField: TextField) {
        super<TextFieldDelegate>.onFocusLost(textField)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun shouldEndEditing(textField: TextField): Boolean {
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onFocusGained(textField: TextField) {
        super<TextFieldDelegate>.onFocusGained(textField)
    }
}

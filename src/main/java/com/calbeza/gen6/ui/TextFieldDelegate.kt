package com.calbeza.gen6.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * Delegate of a [TextField]. It is also added to the field as a [TextWatcher],
 * so it receives the field's text changes.
 */
interface TextFieldDelegate : TextWatcher {

    /**
     * Every check defaults to true and every callback to nothing, so implementers override only
     * what they need.
     */
    fun shouldEndEditing(textField: TextField): Boolean = true

    /**
     * TextField calls this only when text is set in code while focused, and ignores the answer.
     */
    fun shouldChangeCharacters(
        textField: TextField,
        range: TextRange?,
        string: String?
    ): Boolean = true

    fun onFocusGained(textField: TextField) = Unit

    fun onFocusLost(textField: TextField) = Unit

    fun onEditingEnded() = Unit

    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(textValue: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(textValue: CharSequence?, start: Int, count: Int, after: Int) {}
}

/*
 * Wraps a single-line EditText in a scaled view group and forwards its text, focus and editor
 * actions to a TextFieldDelegate. Most setters skip unchanged values, raise a flag in changeFlags
 * and request layout; onLayoutUpdate later applies each flagged change to the EditText and, after
 * a format change, measures it to optionally resize this view. applyLayout places the EditText
 * inside the paddings, converting layout units to pixels with scaleByLayout and back with
 * fromPixels.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calbeza.gen6.validation.ValidationState
import kotlin.math.ceil

open class TextField(context: Context) : ScaledViewGroup(context), TextProvider {

    /**
     * The key listener forwards delete presses to deleteBackHandler and returns false, so the
     * EditText still performs the deletion.
     */
    val textField = EditText(context).apply {
        isSingleLine = true
        setBackgroundResource(android.R.color.transparent)
        setOnKeyListener { view, keyCode, event ->
            handleDeleteKey(
                this@TextField,
                this,
                view,
                keyCode,
                event
            )
        }
    }

    // region Delegate & Actions

    var delegate: TextFieldDelegate? = null
        set(value) {
            if (field == value) return
            // The old delegate stops watching text before the new one is added, so only the
            // current delegate gets text changes; null just detaches.
            field?.let { textField.removeTextChangedListener(it) }
            field = value
            if (value != null) {
                textField.addTextChangedListener(value)
            }
        }

    var deleteBackHandler: ((EditText) -> Unit)? = null

    // endregion

    // region Keyboard / input / capitalization

    var keyboardType: InputType = InputType.Text
        set(value) {
            if (field == value) return
            field = value
            changeFlags.markKeyboardType()
            markNeedsLayout()
        }

    var autoCapitalizationType: CapitalizationType? = null
        set(value) {
            if (field == value) return
            field = value
            // Applied in onLayoutUpdate only while keyboardType is Text; with another type or a
            // null value the flag stays pending.
            changeFlags.markAutoCapitalization()
            markNeedsLayout()
        }

    var enableAutoCorrection: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            changeFlags.markAutoCorrection()
            markNeedsLayout()
        }

    var contentType: InputType2 = InputType2.Text
        set(value) {
            if (field == value) return
            field = value
            changeFlags.markRefreshFormat()
            markNeedsLayout()
            // Written to inputType at once; a later layout pass with keyboardType or
            // capitalization flags pending replaces the whole inputType.
            textField.inputType = value.code
        }

    // endregion

    // region Placeholder & caret

    override var text: String? = null
        get() = textField.text.toString()
        set(value) {
            // Written before the equality check, so repeating the same value still resets the
            // EditText. A null value clears the EditText.
            textField.setText(value ?: "")
            // The getter reads the EditText, so the backing field only records the last value set
            // here; user typing does not change it.
            if (field == value) return

            if (hasFocus) {
                // The delegate sees the new value with TextRange(1, 1); its Boolean answer is not
                // used and the change always goes ahead.
                delegate?.shouldChangeCharacters(this, TextRange(1, 1), value.toString())
            }

            field = value
            textChanged = true
            markNeedsLayout()
            markNeedsMeasure()
            refresh()
        }

    var textChanged: Boolean = false

    val hasFocus: Boolean
        get() = textField.hasFocus()

    var placeholder: String = ""
        set(value) {
            // The plain hint is written on every assignment; a set placeholderTextFormat makes the
            // next layout pass replace it with a formatted hint.
            textField.hint = value
            if (field == value) return
            field = value
            changeFlags.markPlaceholder()
            markNeedsLayout()
            markNeedsMeasure()
            refresh()
        }

    var placeholderTextFormat: TextStyle2? = null
        set(value) {
            if (field == value) return
            field = value
            changeFlags.markPlaceholder()
            markNeedsLayout()
        }

    var caretColor: ArgbColor? = null
        set(value) {
            // No equality check, so assigning the same color again re-applies the caret on the
            // next layout pass.
            field = value
            changeFlags.markCaret()
            markNeedsLayout()
        }

    // endregion

    // region Length / padding

    var maxLength: Int = 0
        set(value) {
            if (field == value) return
            field = value
            // Assigning filters replaces the whole array, so e.g. 10 installs only a 10-character
            // LengthFilter and 0 or less removes every filter, including ones set elsewhere.
            if (field > 0) {
                textField.filters = arrayOf(InputFilter.LengthFilter(field))
            } else {
                textField.filters = emptyArray()
            }
        }

    var paddingLeft: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            // Padding is in layout units and only marks the frame dirty; applyLayout and the
            // autosize step read it.
            markFrameDirty()
        }

    var paddingTop: Float = 0f
        set(value) {
            if (field == value) return
            field = value
            markFrameDirty()
        }

    var autosizeToTextWidth: Boolean = false
    var autosizeToTextHeight: Boolean = false

    override var textFormat: TextStyle2? = null
        set(value) {
            if (field == value) return
            field = value
            changeFlags.markRefreshFormat()
            markNeedsLayout()
        }

    // endregion

    // region Change-flag-driven lifecycle

    private val changeFlags = object {
        // One pending flag per setting; onLayoutUpdate clears each when it applies it, except
        // autoCapitalization, which stays set until keyboardType is Text and a capitalization type
        // exists.
        var autoCapitalization = false
        var autoCorrection = false
        var refreshFormat = false
        var keyboardType = false
        var placeholder = false
        var caret = false

        fun markAutoCapitalization() { autoCapitalization = true }
        fun markAutoCorrection() { autoCorrection = true }
        fun markRefreshFormat() { refreshFormat = true }
        fun markKeyboardType() { keyboardType = true }
        fun markPlaceholder() { placeholder = true }
        fun markCaret() { caret = true }
    }

    override fun onLayoutUpdate() {
        // Captured before the flag is cleared below, so the sizing step at the end still knows a
        // format refresh happened in this pass.
        val refreshedFormat = changeFlags.refreshFormat
        if (changeFlags.keyboardType) {
            changeFlags.keyboardType = false
            textField.inputType = keyboardType.flags
        }

        if (changeFlags.refreshFormat) {
            changeFlags.refreshFormat = false
            // With a null textFormat the flag is still cleared and the EditText keeps its previous
            // styling.
            textFormat?.let { f ->
                textField.typeface = f.font.typeface
                textField.setTextColor(f.color.argb)
                textField.gravity = f.alignment.value
                textField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, f.font.size)
                when (f.lineBreakMode) {
                    TextOverflow.byTruncatingTail -> textField.ellipsize = TextUtils.TruncateAt.END
                    TextOverflow.byTruncatingHead -> textField.ellipsize = TextUtils.TruncateAt.START
                    TextOverflow.byTruncatingMiddle -> textField.ellipsize = TextUtils.TruncateAt.MIDDLE
                    else -> Unit
                }
            }
        }

        if (changeFlags.placeholder) {
            changeFlags.placeholder = false
            placeholderTextFormat?.let { f ->
                textField.hint = FormattedText(placeholder, f)
            } ?: run {
                textField.hint = placeholder
            }
        }

        if (changeFlags.caret) {
            changeFlags.caret = false
            // A null caretColor clears the flag without restoring the default cursor.
            caretColor?.let { caret ->
                val sdkInt = Build.VERSION.SDK_INT
                when {
                    // API 29+ takes a cursor drawable directly; below 28 the cursor is tinted
                    // through reflection, API 28 is left unchanged.
                    sdkInt >= Build.VERSION_CODES.Q -> textField.textCursorDrawable = GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setSize(ScaledViewGroup.scaleByLayout(2f).toInt(), 0)
                        setColor(caret.argb)
                    }
                    sdkInt < Build.VERSION_CODES.P -> {
                        try {
                            // Reads the cursor resource id and the editor object from TextView
                            // internals, tints the loaded drawable with SRC_IN and stores it in
                            // both slots of the editor's cursor array. Any failure is swallowed,
                            // and with the caret flag already cleared it is not retried until
                            // caretColor is set again.
                            val cursorDrawableRes = TextView::class.java.getDeclaredField(
                                "mCursorDrawableRes"
                            ).apply { isAccessible = true }.getInt(textField)

                            val editor = TextView::class.java.getDeclaredField("mEditor").apply {
                                isAccessible = true
                            }.get(textField)

                            val drawable = ContextCompat.getDrawable(textField.context, cursorDrawableRes)
                            drawable?.setColorFilter(caret.argb, PorterDuff.Mode.SRC_IN)

                            editor.javaClass.getDeclaredField("mCursorDrawable").apply {
                                isAccessible = true
                            }
                                .set(editor, arrayOf(drawable, drawable))
                        } catch (_: Exception) {
                            // Reflection denied — leave default drawable.
                        }
                    }
                }
            }
        }

        if (changeFlags.autoCapitalization) {
            // Every pass re-checks this while the flag is pending. Writing the capitalization flag
            // replaces inputType, so it overrides the keyboardType flags written earlier in the
            // same pass.
            if (keyboardType == InputType.Text) {
                autoCapitalizationType?.let {
                    changeFlags.autoCapitalization = false
                    textField.inputType = it.flag
                }
            }
        }

        if (refreshedFormat) {
            // Caps the EditText at this view's size, or the superview's when this one is 0, in
            // pixels rounded up; e.g. widthInt 0 and a superview widthInt of 120 give
            // ceil(scaleByLayout(120)).
            textField.maxWidth = ceil(
                ScaledViewGroup.scaleByLayout(
                    (if (widthInt > 0) widthInt else superview?.widthInt ?: 0)
                        .toFloat()
                )
            ).toInt()
            textField.maxHeight = ceil(
                ScaledViewGroup.scaleByLayout(
                    (if (heightInt > 0) heightInt else superview?.heightInt ?: 0)
                        .toFloat()
                )
            ).toInt()
            // A zero measure spec is UNSPECIFIED, so the EditText reports the size its content
            // wants, within the caps just set.
            textField.measure(0, 0)
            if (autosizeToTextWidth) {
                // Converts the measured pixels back to layout units, rounds up and adds the
                // leading padding; the result resizes this view.
                width = ceil(ScaledViewGroup.fromPixels(textField.measuredWidth.toFloat())) + paddingLeft
            }
            if (autosizeToTextHeight) {
                height = ceil(ScaledViewGroup.fromPixels(textField.measuredHeight.toFloat())) + paddingTop
            }
        }
    }

    override fun onCreateChildren() {
        // Zero inner padding so the text starts exactly at the offsets applyLayout derives from
        // paddingLeft and paddingTop; index -1 appends the child.
        textField.setPadding(0, 0, 0, 0)
        addView(textField, -1)

        textField.setOnEditorActionListener { v, actionId, event ->
            handleEditorAction(this, v, actionId, event)
        }

        // This installs the EditText's only focus listener; a later addFocusChangedListener call
        // replaces it and stops the delegate's focus callbacks.
        addFocusChangedListener { notifyFocusChange(this, it) }
    }

    override val textStyle: IntSize
        get() {
        // Runs a pending validation before returning the EditText's pixel width and height.
        if (validationState == ValidationState.Invalidated) performValidation()
        return IntSize(textField.width, textField.height)
    }

    override fun applyLayout() {
        super.applyLayout()
        // Left and top are the paddings; right and bottom are width and height minus those
        // paddings, scaled and rounded up. E.g. width 100, paddingLeft 8 give left
        // ceil(scaleByLayout(8)), right ceil(scaleByLayout(92)).
        textField.layout(
            ceil(ScaledViewGroup.scaleByLayout(paddingLeft)).toInt(),
            ceil(ScaledViewGroup.scaleByLayout(paddingTop)).toInt(),
            ceil(ScaledViewGroup.scaleByLayout(width - paddingLeft)).toInt(),
            ceil(ScaledViewGroup.scaleByLayout(height - paddingTop)).toInt()
        )
    }

    // endregion

    // region Editor actions

    open fun onDoneEditing() = Unit
    /**
     * Subclass hooks called by handleEditorAction only when the delegate agrees that editing
     * should end.
     */
    open fun onNextEditing() = Unit

    // endregion

    // region Styling helpers

    fun requestKeyboard() = showSoftKeyboard()
    fun showSoftKeyboard() {
        textField.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT)
    }

    fun isEditing(): Boolean = hasFocus

    fun hideSoftKeyboard() {
        // Hides the keyboard for this view's window, then clears focus, which reaches the
        // delegate's onFocusLost through the focus listener.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        textField.clearFocus()
    }

    fun dismissKeyboard() = hideSoftKeyboard()
    fun setSelection(index: Int) = textField.setSelection(index)

    /** Calls [focusChanged] whenever the inner field gains or loses focus. */
    fun addFocusChangedListener(focusChanged: (Boolean) -> Unit) {
        textField.setOnFocusChangeListener { view, b ->
            focusChanged(b)
        }
    }

    final override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        return super.dispatchKeyEventPreIme(event)
    }

    // endregion

    companion object {

        private fun handleDeleteKey(
            textField: TextField,
            editText: EditText,
            view: View,
            keyCode: Int,
            event: KeyEvent?
        ): Boolean {
            if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN) {
                textField.deleteBackHandler?.invoke(editText)
            }
            // The handler runs once per press, on key down, before the EditText deletes.
            return false // delegate to default key dispatch
        }

        private fun handleEditorAction(
            textField: TextField,
            view: TextView,
            actionId: Int,
            event: KeyEvent?
        ): Boolean {
            // Without a delegate, NEXT and DONE return false so the system's default action runs;
            // other action ids always return false.
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    // Handled whenever a delegate is set; its answer decides whether editing ends.
                    val ended = textField.delegate?.shouldEndEditing(textField) ?: return false
                    if (ended) textField.onNextEditing()
                    return true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    val ended = textField.delegate?.shouldEndEditing(textField) ?: return false
                    if (ended) {
                        textField.onDoneEditing()
                        // DONE also hides the keyboard after the hook, while NEXT leaves the
                        // keyboard and focus as they are.
                        textField.hideSoftKeyboard()
                    }
                    return true
                }
                else -> return false
            }
        }

        private fun notifyFocusChange(textField: TextField, hasFocus: Boolean) {
            if (hasFocus) textField.delegate?.onFocusGained(textField)
            else textField.delegate?.onFocusLost(textField)
        }
    }
}

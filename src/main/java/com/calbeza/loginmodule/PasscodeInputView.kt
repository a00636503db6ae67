/*
 * Collects a four-digit passcode through a hidden 1-by-1 numeric text field and mirrors each digit
 * on the attempts view's dots. Text changes come back through the delegate callback, which
 * compares the new length with the last one to add or drop a digit; the fourth digit is handed to
 * the passcode modal. After a wrong passcode, resetPasscode shakes the dots three times, lowers
 * the attempts count and clears the stored digits.
 */
package com.calbeza.loginmodule

import android.content.Context
import android.text.Editable
import com.calbeza.gen6.ui.InputType
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.TextField
import com.calbeza.gen6.ui.TextFieldDelegate
import com.calbeza.gen6.ui.TextRange
import com.calbeza.gen6.ui.Tween
import com.calbeza.gen6.ui.createVerticalLayout
import com.calbeza.gen6.ui.tweenLambdas

class PasscodeInputView(context: Context) : LayoutHost(context), TextFieldDelegate {
    companion object {
        private const val PASSCODE_LENGTH = 4

        /**
         * Moves the dots of a given view sideways, for a tween.
         */
        fun setAttemptsXForFade(inputView: PasscodeInputView, offset: Float) {
            inputView.attemptsView.x = offset
        }
    }

    private var failedAttempts = 0
    private val hiddenInput: TextField = TextField(context).apply {
        keyboardType = InputType.Number
        delegate = this@PasscodeInputView
        width = 1f
        height = 1f
    }
    private val attemptsView = PasscodeAttemptsView(context)
    /**
     * Gets the full passcode once four digits are in; while this is null, entry still fills dots
     * but nothing is submitted.
     */
    var passcodeModal: LoginPasscodeView? = null
    private var enteredPasscode: String = ""
    /**
     * Text length seen at the previous change; only its comparison with the new length decides
     * whether a digit is added or removed.
     */
    private var lastLength = 0

    override fun onCreateChildren() {
        layout = createVerticalLayout(bottomMargin = 18f, verticalMargin = 14f)
        makeTransparent()
        addChild(hiddenInput)
        attemptsView.percentWidth = 1f
        addChild(attemptsView)
    }

    override fun onRemeasure() {
        super.onRemeasure()
        alignments.center(this, attemptsView)
    }

    override fun onEditingEnded() {
    }

    override fun shouldChangeCharacters(textField: TextField, range: TextRange?, string: String?): Boolean {
        super<TextFieldDelegate>.shouldChangeCharacters(textField, range, string)
        return true
    }

    override fun onFocusLost(textField: TextField) {
        super<TextFieldDelegate>.onFocusLost(textField)
    }

    override fun shouldEndEditing(textField: TextField): Boolean {
        super<TextFieldDelegate>.shouldEndEditing(textField)
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            if (it.length < lastLength) {
                removeLastDigit()
            } else if (it.length > lastLength) {
                // Only the last character is taken, so a change from 12 to 123 adds 3, and a
                // change that grows the text by several characters still adds one digit;
                // equal-length changes do nothing.
                appendDigit(it.last())
            }
            lastLength = it.length
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onFocusGained(textField: TextField) {
        super<TextFieldDelegate>.onFocusGained(textField)
    }

    fun requestInputFocus() {
        hiddenInput.showSoftKeyboard()
    }

    fun resetPasscode() {
        shakeIncorrectEntry()
        attemptsView.updateAttemptsRemaining()
        enteredPasscode = String()
    }

    fun hideKeyboard() {
        hiddenInput.hideSoftKeyboard()
    }

    private fun appendDigit(entry: Char) {
        if (enteredPasscode.length < PASSCODE_LENGTH) {
            enteredPasscode = "$enteredPasscode$entry"
            // The new digit's slot is the length minus one, so the third digit deactivates dot 2;
            // digits past the fourth are ignored.
            attemptsView.deactivateDot(enteredPasscode.length - 1)
            if (enteredPasscode.length == PASSCODE_LENGTH) {
                passcodeModal?.submitPasscode(enteredPasscode)
            }
        }
    }

    private fun removeLastDigit() {
        if (enteredPasscode.isEmpty()) return
        enteredPasscode = enteredPasscode.dropLast(1)
        // After dropping a digit, the length is the freed slot's index: 123 becomes 12 and dot 2
        // turns active again.
        attemptsView.activateDot(enteredPasscode.length)
    }

    private fun createShakeAnimation(): Tween {
        return tweenLambdas(
            from = { attemptsView.x },
            to = { -6f },
            set = { offset: Float -> attemptsView.x = offset },
            duration = 0.1f
        )
    }

    private fun createFadeAnimation(): Tween {
        return tweenLambdas(
            from = { attemptsView.x },
            to = { 0f },
            set = { offset: Float -> attemptsView.x = offset },
            duration = 0.05f
        )
    }

    private fun onShakeFinished() {
        // failedAttempts counts finished shakes here, not wrong passcodes.
        failedAttempts += 1
        shakeIncorrectEntry()
    }

    // Moves the dots right, left and back to rest; repeats until three shakes are done
    private fun shakeIncorrectEntry() {
        if (failedAttempts < 3) {
            // One shake moves x to 6 over 0.05, then to -6 over 0.1, then back to 0 over 0.05.
            tweenLambdas(
                from = { attemptsView.x },
                to = { 6f },
                set = { offset: Float -> attemptsView.x = offset },
                duration = 0.05f
            ).chain { createShakeAnimation() }
                .chain { createFadeAnimation() }
                .onComplete {
                    onShakeFinished()
                }
        } else {
            // The count is reset after the third shake so the next wrong passcode shakes three
            // times again.
            failedAttempts = 0
        }
    }
}

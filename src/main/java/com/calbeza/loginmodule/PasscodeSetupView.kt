/*
 * Collects a four-digit passcode twice through a hidden numeric TextField and shows progress as
 * dots. Text changes become single digit entries or deletions by comparing lengths. The first full
 * entry is checked against stored weak-pin rules, and the second is compared with the first.
 * onNext moves the state machine on: it saves the first entry and clears the dots for
 * confirmation, then marks setup done and passes the pin to the listener. Failures clear the
 * entry, show a message and shake the dots.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.ui.after
import com.calbeza.gen6.ui.tweenLambdas
import android.content.Context
import android.text.Editable
import com.calbeza.gen6.ui.TextField
import com.calbeza.gen6.ui.TextFieldDelegate
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.InputType
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.PreferenceStore

internal class PasscodeSetupView(context: Context) : ScaledViewGroup(context), TextFieldDelegate, NextListener {
    companion object {
        private const val CONSECUTIVE_RULE_KEY = "Consecutive"
        private const val SAME_DIGIT_RULE_KEY = "SameDigitRepeating"
        private const val CHOOSE_STRONGER_MESSAGE_KEY = "pleasechooseastrongerpasscode"
        private const val DID_NOT_MATCH_MESSAGE_KEY = "passcodesdidnotmatch"

        /**
         * Moves the dots of a given view; the last step of the shake uses it.
         */
        fun onDotsOffsetChanged(view: PasscodeSetupView, offset: Float) {
            view.dotsView.x = offset
        }
    }

    /**
     * PIN_SET_UP_SUCCESSFULLY is reached only from onNext, and deleting a digit drops back to
     * PIN_ENTERED_ONCE.
     */
    enum class PinState {
        PIN_NOT_ENTERED,
        PIN_ENTERED_ONCE,
        PIN_SET_UP_SUCCESSFULLY
    }

    /**
     * Digits of the current pass, at most four.
     */
    private var enteredPin = ""
    /**
     * Pin saved by onNext after the first pass and compared with the second pass.
     */
    private var firstEntry = ""
    private var state = PinState.PIN_NOT_ENTERED
    /**
     * Counts second-pass mismatches: the first two show a message, and the third resets the count
     * and calls onAttemptsExceeded.
     */
    private var mismatchCount = 0
    /**
     * Number of shake cycles run so far; it is reset to 0 after the third.
     */
    private var failedAttempts = 0
    /**
     * Text length at the previous change, which tells typing apart from deleting.
     */
    private var lastLength = 0
    private var listener: PasscodeInputListener? = null
    private val pinField = TextField(context).apply {
        keyboardType = InputType.Number
        delegate = this@PasscodeSetupView
        // Kept 1 by 1 so it only takes keyboard input while the dots show the entry.
        width = 1f
        height = 1f
    }
    private val dotsView = DotsIndicatorView(context)
    override fun onCreateChildren() {
        height = 60f
        pinField.requestKeyboard()
        addChild(pinField)
        addChild(dotsView)
    }

    override fun onRemeasure() {
        // Starts 37 left of centre and steps 21 per dot, so with width 300 the dots sit at 113,
        // 134, 155 and so on.
        var dotPosition = (width / 2) - 37
        dotsView.dots.forEach {
            it.x = dotPosition
            it.y = 25f
            dotPosition += 21
        }
        ScaledViewGroup.alignments.centerHorizontally(this, dotsView.titleLabel)
    }

    override fun onFocusGained(textField: TextField) {

    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) {
            return
        }
        when {
            // Only the direction of the change counts: a jump of several characters becomes one
            // entry of the last character or one deletion.
            s.length < lastLength -> onDigitDeleted()
            s.length > lastLength -> onDigitEntered(s.last())
        }
        lastLength = s.length
    }

    fun focusInput() {
        pinField.showSoftKeyboard()
    }

    fun dismissKeyboard() {
        pinField.dismissKeyboard()
    }

    private fun showWeakPinError() {
        dotsView.titleLabel.bindKey(CHOOSE_STRONGER_MESSAGE_KEY, ModuleName.LoginModule)
        resetToState(PinState.PIN_NOT_ENTERED)
    }

    private fun onDigitEntered(inputChar: Char) {
        // Only four digits are stored, and the check below runs whenever four are held.
        if (enteredPin.length < 4) {
            dotsView.titleLabel.text = ""
            enteredPin += inputChar
            // Marks the dot at the new digit's index, so the third digit marks dots[2].
            dotsView.dots[enteredPin.length - 1].useDefaultSkin()
        }
        if (enteredPin.length == 4) {
            when (state) {
                PinState.PIN_NOT_ENTERED -> {
                    if (isPinAcceptable()) {
                        listener?.onKeypadCleared()
                    }
                }
                PinState.PIN_ENTERED_ONCE -> {
                    confirmPinMatch()
                }
                else -> { }
            }
        }
    }

    private fun onDigitDeleted() {
        if (enteredPin.isEmpty()) {
            return
        }
        enteredPin = enteredPin.take(enteredPin.length - 1)
        // After the last digit is dropped the length equals that digit's old index, so its dot is
        // highlighted again.
        dotsView.dots[enteredPin.length].useHighlightSkin()
        listener?.onKeypadHidden()

        // Deleting after setup succeeded reopens the confirmation pass.
        if (state == PinState.PIN_SET_UP_SUCCESSFULLY) {
            state = PinState.PIN_ENTERED_ONCE
        }
    }

    private fun isPinAcceptable(): Boolean {
        // With no pin rules stored every pin is accepted. Each failing rule shows the weak-pin
        // message and resets to the first pass before returning false from the function.
        return PreferenceStore.get<LoginPreferences>().pinRules?.let { rules ->
            val consecutive = rules.InvalidPinPatterns[CONSECUTIVE_RULE_KEY]
            // matches requires the whole pin to fit the pattern, not just a part of it.
            if (consecutive != null && enteredPin.matches(consecutive.toRegex())) {
                showWeakPinError()
                return false
            }

            val sameDigit = rules.InvalidPinPatterns[SAME_DIGIT_RULE_KEY]
            if (sameDigit != null && enteredPin.matches(sameDigit.toRegex())) {
                showWeakPinError()
                return false
            }

            if (rules.SpecificInvalidPins.contains(enteredPin)) {
                showWeakPinError()
                return false
            }

            true
        } ?: true
    }

    private fun confirmPinMatch() {
        if (firstEntry == enteredPin) {
            listener?.onKeypadCleared()
        } else {
            if (mismatchCount == 2) {
                mismatchCount = 0
                listener?.onAttemptsExceeded()
            } else {
                mismatchCount ++
                dotsView.titleLabel.bindKey(DID_NOT_MATCH_MESSAGE_KEY, ModuleName.LoginModule)
                resetToState(PinState.PIN_ENTERED_ONCE)
            }
        }
    }

    /**
     * Every failure path goes through here, so each one also starts the shake.
     */
    fun resetToState(newState: PinState) {
        dotsView.resetDots()
        state = newState
        enteredPin = ""
        shakeOnFailedAttempt()
    }

    // Shakes the dots right, left and back to the centre, three times in a row.
    private fun shakeOnFailedAttempt() {
        // Each cycle tweens x to 6, then to -6 over twice the time, then back to 0, and onComplete
        // starts the next cycle; once three have run the counter goes back to 0, so the next
        // failure shakes again.
        if (failedAttempts < 3) {
            tweenLambdas({ dotsView.x = it }, { dotsView.x }, { 6f }, 0.05f)
                .chain { tweenLambdas({ dotsView.x = it }, { dotsView.x }, { -6f }, 0.1f) }
                .chain { tweenLambdas({ onDotsOffsetChanged(this, it) }, { dotsView.x }, { 0f }, 0.05f) }
                .onComplete {
                    failedAttempts++
                    shakeOnFailedAttempt()
                }
        } else {
            failedAttempts = 0
        }
    }

    override fun onNext() {
        when (state) {
            PinState.PIN_NOT_ENTERED -> {
                // Only a full four-digit entry moves on; it is kept as firstEntry and the dots are
                // cleared for confirmation.
                if (enteredPin.length == 4) {
                    dotsView.resetDots()
                    firstEntry = enteredPin
                    enteredPin = ""
                    state = PinState.PIN_ENTERED_ONCE
                    listener?.onKeypadReset()
                    listener?.onKeypadHidden()
                }
            }
            PinState.PIN_ENTERED_ONCE -> {
                // Only the length is checked here; the match with firstEntry was already checked
                // in confirmPinMatch when the fourth digit arrived.
                if (enteredPin.length == 4) {
                    state = PinState.PIN_SET_UP_SUCCESSFULLY
                    listener?.onPasscodeEntered(enteredPin)
                }
            }
            else -> {}
        }
    }

    fun getListener(): PasscodeInputListener? {
        return listener
    }

    fun setListener(newListener: PasscodeInputListener?) {
        listener = newListener
    }
}

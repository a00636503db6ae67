package com.calbeza.gen6.validation

/**
 * A view whose measure and layout updates are queued and run later by performValidation.
 */
interface Layoutable : NestedObserver {
    var validationState: ValidationState

    fun performValidation()

    fun onValidated() {}
}

package com.calbeza.gen6.validation

/**
 * An item whose measure and layout are validated in the dispatcher's validation pass.
 */
interface Layoutable : NestedObserver {
    var validationState: ValidationState
    fun performValidation()
}

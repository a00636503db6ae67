package com.calbeza.gen6.ui

import com.calbeza.gen6.validation.Layoutable

/**
 * Exposes text, its format and textStyle's IntSize to layout.
 */
internal interface TextProvider : Layoutable {

    var text: String?

    var textFormat: TextStyle2?

    val textStyle: IntSize
}

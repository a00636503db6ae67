/*
 * Maps each input kind this project uses to the EditorInfo input-type bits given to an editor.
 */
package com.calbeza.gen6.ui

import android.view.inputmethod.EditorInfo

/**
 * InputType values that are relevant for this project.
 */
enum class InputType2(
    val code: Int,
) {
    Text(EditorInfo.TYPE_CLASS_TEXT),
    Phone(EditorInfo.TYPE_CLASS_PHONE),
    /**
     * Each code ORs an input class with a variation flag, so Pin is a numeric field whose digits
     * are masked.
     */
    Pin(EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD),
    Password(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD),
    VisiblePassword(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD),
    Email(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    URL(EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_URI),
    ;
}

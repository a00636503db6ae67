/*
 * Maps named keyboard kinds to Android input type flags. Some entries share identical flags: Text
 * with asciiCapable, and Number with numberPad. NumberDecimal adds the decimal flag.
 */
package com.calbeza.gen6.ui

import android.text.InputType as AndroidInputType

enum class InputType(val flags: Int) {
    Text(AndroidInputType.TYPE_CLASS_TEXT),
    asciiCapable(AndroidInputType.TYPE_CLASS_TEXT),
    emailAddress(AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
    URL(AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_URI),
    Number(AndroidInputType.TYPE_CLASS_NUMBER),
    numberPad(AndroidInputType.TYPE_CLASS_NUMBER),
    NumberDecimal(AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_FLAG_DECIMAL),
    phonePad(AndroidInputType.TYPE_CLASS_PHONE)
}

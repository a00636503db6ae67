package com.calbeza.gen6.ui

import android.text.InputType

/** Capitalization options for text input. */
enum class CapitalizationType(val flag: Int) {
    /** All characters are capitalized. */
    CapCharacters(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS),
    /** The first letter of each sentence is capitalized. */
    CapSentences(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES),
    /** The first letter of each word is capitalized. */
    CapWords(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
}

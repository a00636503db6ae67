/*
 * Holds the fixed list of Translator instances given at construction.
 */
package translation

import translator.Translator

class TranslatorRegistry (val translators: List<Translator>)

/*
 * Maps the key "1" to a KClass in two lookup tables, one for StemLayoutView and one for
 * PhoneLinkText.
 */
package login

import kotlin.reflect.KClass

object ClassRegistry {
    val iClassMap = mapOf<String, KClass<StemLayoutView>>(
        "1" to StemLayoutView::class
    )
    val tClassMap = mapOf<String, KClass<PhoneLinkText>>(
        "1" to PhoneLinkText::class
    )
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import kotlin.reflect.jvm.internal.KPropertyImpl

// A member with no Java counterpart does not make the property inaccessible.
fun KPropertyImpl<*>.isPropertyAccessible(): Boolean {
    when (this) {
        is KMutableProperty<*> -> {
            // A mutable property also needs its setter accessible. Each ?: binds tighter than &&,
            // so a missing Java member counts as accessible.
            return javaField?.isAccessible ?: true &&
                    getter.javaMethod?.isAccessible ?: true &&
                    setter.javaMethod?.isAccessible ?: true
        }
        else -> {
            return javaField?.isAccessible ?: true &&
                    getter.javaMethod?.isAccessible ?: true
        }
    }
}

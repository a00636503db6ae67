package tech.solnovia.util

/**
 * Checks whether the class of this [Throwable], or one of its superclasses, is
 * [com.intellij.openapi.progress.ProcessCanceledException].
 */
fun Throwable.isProcessCanceled(): Boolean {
    var current: Class<*>? = this::class.java

    while (current != null) {
        // Matched by name, so no class reference is needed; classes without a canonical name never
        // match.
        if (current.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException")
            return true

        current = current.superclass
    }

    return false
}

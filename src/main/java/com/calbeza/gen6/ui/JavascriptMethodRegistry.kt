/*
 * Keeps a shared map of prefixed method names to values; resolveName returns the callback's own
 * value when any stored value equals it, otherwise an empty string.
 */
package com.calbeza.gen6.ui

class JavascriptMethodRegistry {
    companion object {
        private val methodNames = mutableMapOf<String, String>()

        fun resolveName(method: NativeCallback): String {
            return methodNames.firstNotNullOfOrNull {
                if (it.value == method.value) method.value else null
            } ?: ""
        }

        fun registerMethod(method: String, value: String) {
            methodNames["Gen6UI.bet365JavascriptMethods.Names.$method"] = value
        }
    }
}

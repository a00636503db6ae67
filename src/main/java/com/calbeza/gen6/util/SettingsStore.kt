/*
 * Keeps a process-wide map of string settings and per-key observer lists, both held in the
 * companion object. putSetting stores a value, then calls every observer of that key with it, each
 * after its own transform. observe registers an observer and, if a value already exists, delivers
 * it at once. clear2 drops both values and observers.
 */
package com.calbeza.gen6.util

class SettingsStore private constructor() {

    companion object {
        private val observers = mutableMapOf<String, ArrayList<ObserverEntry>>()
        private val values = mutableMapOf<String, String>()

        private fun notifyObservers(key: String) {
            val registeredObservers = observers[key] ?: return

            registeredObservers.forEach {
                var source = values[key] ?: ""

                source = it.transform?.invoke(source) ?: source

                it.observer(key, source)
            }
        }

        fun clear2() {
            observers.clear()
            values.clear()
        }

        fun putSetting(key: String, value: String? = null) {
            var _key = key
            var _value = value

            // without a value, the key holds "key=value"
            if (_value == null) {
                // Example: "mode=dark" gives key "mode" and value "dark"; the split is made at the
                // first '='.
                val index = key.indexOf("=")
                _key = key.substring(0, index)
                _value = key.substring(index + 1)
            }

            values[_key] = _value

            notifyObservers(_key)
        }

        fun observe(key: String, transform: ((String) -> String)? = null, observer: (String, String) -> Unit) {
            val entries = observers[key] ?: ArrayList()

            entries.add(ObserverEntry(observer, transform))

            observers[key] = entries

            val source = values[key] ?: return

            observer.invoke(key, transform?.invoke(source) ?: source)
        }
    }
}

package com.calbeza.gen6.util

/**
 * One SettingsStore observer and the transform its values pass through first.
 */
class ObserverEntry(val observer: (String, String) -> Unit, val transform: ((String) -> String)?)

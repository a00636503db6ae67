package com.calbeza.gen6.util

/**
 * The logged-in user's balance and currency. Listeners hear of each change, and of every refresh.
 */
class UserModel {
    private val listeners = ArrayList<ModelListener>()

    /**
     * The balance as the site gives it, e.g. "125.50"; empty until known.
     */
    var value: String = ""
        set(value) {
            if (field == value) return
            field = value
            notifyListeners()
        }

    /**
     * The ISO code of the user's currency, e.g. "GBP"; null until the site configuration gives one.
     */
    var currencyCode: String? = null
        set(value) {
            if (field == value) return
            field = value
            notifyListeners()
        }

    fun addListener(listener: ModelListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ModelListener) {
        listeners.remove(listener)
    }

    /**
     * Tells every listener again, so each shows the model's current values.
     */
    fun refresh() = notifyListeners()

    private fun notifyListeners() {
        for (listener in ArrayList(listeners)) listener.onModelChanged(this)
    }
}

interface ModelListener {
    fun onModelChanged(model: UserModel)
}

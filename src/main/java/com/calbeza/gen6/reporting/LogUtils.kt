package com.calbeza.gen6.reporting

import android.util.Log

object LogUtils {
    private const val TAG = "Gen6"

    fun log(message: String) {
        Log.d(TAG, message)
    }
}

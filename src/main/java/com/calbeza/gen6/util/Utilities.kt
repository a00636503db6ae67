package com.calbeza.gen6.util

import android.os.Handler
import android.os.Looper
import delegation.DelegateHolder
import delegation.DelegateList
import java.util.Date

/**
 * Main-thread posting and the server clock (AppState.util). The server time arrives with the
 * stream data; currentDate is the device time moved by how far the server was ahead when it last
 * sent its time.
 */
class Utilities : DelegateHolder<ErrorRows> {

    private val delegates = DelegateList<ErrorRows>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private var serverOffsetMillis: Long? = null

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    /**
     * [time] is the server's epoch time, in seconds or milliseconds; a value that is no number
     * leaves the clock as it was. Delegates hear of every call.
     */
    fun updateTime(time: String) {
        time.toLongOrNull()?.let { value ->
            val millis = if (value < 100_000_000_000L) value * 1000 else value
            serverOffsetMillis = millis - System.currentTimeMillis()
        }
        for (delegate in ArrayList(getDelegates())) delegate.onTimeUpdate(time)
    }

    /**
     * Null until the server has sent its time.
     */
    fun currentDate(): Date? = serverOffsetMillis?.let { Date(System.currentTimeMillis() + it) }

    override fun getDelegates(): ArrayList<ErrorRows> = delegates.getDelegates()
}

/*
 * Keeps a small byte array of app state and passes it to ActivityManager.setProcessStateSummary,
 * so the state is attached to the process's exit record on Android R and later. start creates the
 * single instance only on API 30+, and the companion setters forward to it; they do nothing before
 * start or on older versions. Each field is stored at its enum ordinal, and only a changed byte
 * triggers a flush. buildReport turns such a byte array back into readable lines.
 */
package com.calbeza.gen6.reporting

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.calbeza.gen6.data.AppState

class AnrStateReporter(
    context: Context
) {
    private val activityManager: ActivityManager? =
        context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    /**
     * Counts successful summary writes; it is only reported in the error log.
     */
    private var flushCount: Int = 0
    /**
     * Only the first AnrStateField.values().size bytes are ever written.
     */
    private val state: ByteArray = ByteArray(128)

    companion object {
        private var instance: AnrStateReporter? = null

        fun start(context: Context){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
                return
            }
            // This check is not synchronized; a later start call keeps the first instance and its
            // context.
            if (instance == null) {
                instance = AnrStateReporter(context)
            }
        }

        fun buildReport(data: ByteArray): String {
            var report: String = "ANR Info report: \n"

            // Data shorter than the field count produces only the header and footer lines; each
            // value prints as a signed byte, such as "CurrentTab: 3".
            if(data.size >= AnrStateField.values().size) {
                for (key in AnrStateField.values()) {
                    val value = data[key.ordinal]
                    report += "$key: $value\n"
                }
            }
            report += "----- End of ANR State Report ----\n"
            return report

        }


        // The tab is narrowed with toByte, so 300 is stored as 44 and 200 as -56.
        fun updateCurrentTab(tab: Int) {
            val reporter = instance
            if (reporter != null) {
                reporter.setStateInt(AnrStateField.CurrentTab, tab)
            }
        }

        fun markBackButtonUsed(usedBackButton: Boolean) {
            val reporter = instance
            if (reporter != null) {
                reporter.setStateFlag(AnrStateField.HasUsedBackButton, usedBackButton)
            }
        }

        fun setInBackground(backgrounded: Boolean) {
            val reporter = instance
            if (reporter != null) {
                reporter.setStateFlag(AnrStateField.IsBackgrounded, backgrounded)
            }
        }

        fun markLoggedIn(loggedIn: Boolean) {
            val reporter = instance
            if (reporter != null) {
                reporter.setStateFlag(AnrStateField.IsLoggedIn, loggedIn)
            }
        }

        // The declaration order fixes byte positions (IsLoggedIn 0, IsBackgrounded 1, CurrentTab
        // 2, HasUsedBackButton 3), so reordering changes how stored summaries decode.
        enum class AnrStateField {
            IsLoggedIn,
            IsBackgrounded,
            CurrentTab,
            HasUsedBackButton
        }

    }

    private fun setStateInt(key: AnrStateField, value: Int) {
        setStateByte(key, value.toByte())
    }

    private fun setStateChar(key: AnrStateField, value: Char) {
        // Only the low 8 bits of the char code are kept.
        setStateByte(key, value.code.toByte())
    }

    private fun setStateFlag(key: AnrStateField, value: Boolean) {
        setStateByte(key, if(value) 1 else 0)
    }

    private fun setStateByte(key: AnrStateField, value: Byte){
        if(key.ordinal >= state.size) return
        // Unchanged values return early, so setProcessStateSummary is called only on a real
        // change.
        if(state[key.ordinal] == value) return
        state[key.ordinal] = value
        flush()
    }

    private fun flush() {
        try {
            // setProcessStateSummary exists only from API 30, so the call is guarded here as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activityManager?.setProcessStateSummary(state)
                flushCount++
            }
        } catch (e: RuntimeException) {
            AppState.logger.error("Error saving process state summary", mapOf(
                "Flush count: " to flushCount.toString(),
                "Message: " to e.message.toString(),
                "Cause: " to e.cause.toString()
            ))
        }
    }
}

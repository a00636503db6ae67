/*
 * One class with no fields covers four callback roles. The transition notification resumes the
 * given listener, and the transformer serializes a messaging event extension to bytes. The
 * window-insets listener hands the view and insets to SettingsActivity and passes the insets on,
 * and the failure listener forwards the exception to AnalyticsApiEventLogger. None of these roles
 * share state, and the companion adds stateless integer formulas, string builders and a flag
 * lookup.
 */
package GalmeRio

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import com.calbeza.gen6.reporting.AnalyticsApiEventLogger
import com.calbeza.sportsbook.SettingsActivity
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import config.FlagRegistry.FlagStore

class WindowInsetsReporter :
    Transition.TransitionNotification,
    OnFailureListener,
    OnApplyWindowInsetsListener,
    Transformer<MessagingClientEventExtension, ByteArray> {
    override fun notifyListener(transitionListener: Transition.TransitionListener, transition: Transition, isReturning: Boolean) {
        transitionListener.onTransitionResume(transition)
    }

    override fun apply(input: MessagingClientEventExtension): ByteArray {
        return input.toByteArray()
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        SettingsActivity.applyWindowInsets(v, insets)
        // The same insets object it received is returned, so this listener does not substitute
        // insets of its own.
        return insets
    }

    override fun onFailure(exception: Exception) {
        AnalyticsApiEventLogger.logFailure(exception)
    }

    companion object {
        /**
         * The operators apply left to right, so 10, 4, 3, 5 gives 10 % 4 = 2, times 3 is 6, and 6
         * % 5 = 1.
         */
        fun modMulDiv(affineBloc: Int, tabsHandler: Int, factor: Int, offerChannel: Int) =
            (affineBloc % tabsHandler * factor) % offerChannel

        /**
         * The char is appended last, so "ab", "c", 'd' builds "abcd".
         */
        fun concatChar(secondCurrentIndex: Char, encodedKey: String, xorKey: String) =
            StringBuilder(encodedKey).append(xorKey).append(secondCurrentIndex).toString()

        fun concatInt(secondCurrentIndex: Int, encodedKeyChar: String) =
            StringBuilder(encodedKeyChar).append(secondCurrentIndex).toString()

        fun buildSized(
            capacity: Int,
            coordinates: String,
            serverData: String
        ) = StringBuilder(capacity).append(coordinates).append(serverData).toString()

        fun concatFragment(
            coordinates: String,
            image: Fragment,
            layerId: String
        ) = StringBuilder(coordinates).append(image).append(layerId).toString()

        /**
         * Returns the builder itself rather than a String, so callers can keep appending to it.
         */
        fun newBuilder3(coordinates: String, serverData: String, image: String) =
            StringBuilder(coordinates).append(serverData).append(image)

        fun newBuilder5(
            coordinates: String,
            serverData: String,
            finalImage: String,
            layoutParams: String,
            index: String
        ) = StringBuilder(coordinates).append(serverData).append(finalImage).append(layoutParams)
            .append(index)

        fun isEnabled(flags: FlagStore, index: Int, image: String): Boolean =
            flags.getFlag(index)

        fun scaleSum(currentIndex: Int, previousDriverValue: Int, rcvMsgFromDriver: Int, msgFromDriver: Int) =
            (currentIndex + previousDriverValue + rcvMsgFromDriver) * msgFromDriver

        /**
         * With 2, 3, 1, 4 the result is (2 * 3 + 1) * 4 = 28.
         */
        fun scaleProduct(
            newDirection: Int,
            deltaTime: Int,
            originX: Int,
            originY: Int
        ) = (newDirection * deltaTime + originX) * originY

        /**
         * Integer division truncates toward zero, so 7, 3, 4, 1 gives 21 / 4 = 5, plus 1 is 6. A
         * coordinates value of 0 throws ArithmeticException.
         */
        fun divideOffset(currentIndex: Int, secondCurrentIndex: Int, coordinates: Int, serverData: Int) =
            (currentIndex * secondCurrentIndex) / coordinates + serverData
    }
}

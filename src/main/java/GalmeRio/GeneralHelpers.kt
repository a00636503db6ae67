/*
 * A stateless object gathers small helpers: a fixed mapping of four codes to booleans, float and
 * int arithmetic formulas, string concatenation in several shapes, and two pass-throughs to
 * methods of K_2. One more routine logs a decoded message and then reports an error. No helper
 * reads or writes shared state, so calls are independent of each other.
 */
package GalmeRio

import androidx.datastore.preferences.protobuf.j_2
import app.identity.ErrorReporter
import app.identity.Log2
import app.identity.StringDecoder
import com.calbeza.gen6.ui.ScaledViewGroup
import delegation.DelegateList
import kotlin.jvm.internal.K_2
import kotlin.jvm.internal.u_2

object GeneralHelpers {
    // Codes 1 and 2 map to false, 3 and 4 to true; any other code is invalid.
    fun isRetryable(ctaKey: Int): Boolean = when (ctaKey) {
        // Any code other than 1 to 4, including 0 and negative values, throws NullPointerException
        // instead of returning a value.
        1 -> false
        2 -> false
        3 -> true
        4 -> true
        else -> throw NullPointerException()
    }

    /**
     * With 5, 2, 3, 1 the result is (5 - 2) * 3 + 1 = 10.
     */
    fun lerpScaled(originY: Float, secondsInDay: Float, areaHeight: Float, areaHeightPixels: Float) =
        (originY - secondsInDay) * areaHeight + areaHeightPixels

    fun scaleByLayout(initializationVector: ScaledViewGroup.Companion, originY: Float) =
        originY * initializationVector.scale

    /**
     * With 7, 3, 4, 1: 7 % 3 = 1, times 4 is 4, plus 1 is 5. An xorKey of 0 throws
     * ArithmeticException.
     */
    fun modScale(encodedKey: Int, xorKey: Int, secondCurrentIndex: Int, coordinates: Int) =
        (encodedKey % xorKey) * secondCurrentIndex + coordinates

    fun concatLong(serverData: Long, coordinates: String) =
        StringBuilder(coordinates).append(serverData).toString()

    fun concat4(serverData: String, finalImage: String, layoutParams: String, index: String) =
        serverData + finalImage + layoutParams + index

    fun concat5(name: String, item: String, itemDetails: String, startTime: String, endTime: String): String =
        StringBuilder(name).append(item).append(itemDetails).append(startTime).append(endTime)
            .toString()

    /**
     * Both append helpers mutate the builder they are given and return its full text, including
     * any earlier content.
     */
    fun appendIntChar(prompt: StringBuilder, actionChoice: Int, displayChoice: Char) =
        prompt.append(actionChoice).append(displayChoice).toString()

    fun appendStringChar(optionsString: StringBuilder, regex: String, holdMinSeconds: Char) =
        optionsString.append(regex).append(holdMinSeconds).toString()

    fun appendClassName(
        previousDigit: K_2,
        previousTrophyId: Class<*>,
        secondCurrentTrophyId: StringBuilder
    ) = secondCurrentTrophyId.append(previousDigit.b(previousTrophyId)).toString()

    fun getDelegatesIterator(animationHelper: DelegateList, digits: String) =
        animationHelper.getDelegates().iterator()

    fun createTypeReference(
        previousTrophyId: Class<*>,
        digits: String,
        startTime: String,
        previousDigit: K_2
    ) =
        previousDigit.e(u_2(previousTrophyId, digits, startTime))

    // Logs the decoded message with the first throwable, then reports the second one.
    fun logAndReport(bodyType: String, app: String, throwable: Throwable, mockError: Throwable) {
        // The log call comes first, so if decoding or logging throws, the report step never runs.
        Log2.error(app, StringDecoder.decode(bodyType), throwable)
        ErrorReporter.getInstance().report(mockError)
    }

    /**
     * With 2, 3, 4, 5: 2 * 3 + 4 = 10, and 10 % 5 = 0.
     */
    fun mulAddMod(mLabelX: Int, secondCurrentIndex: Int, coordinates: Int, offerChannel: Int) =
        (mLabelX * secondCurrentIndex + coordinates) % offerChannel

    fun sumProtoSize(serverData: Int, finalImage: Int, layoutParams: Int, index: Int) =
        j_2.O(serverData) + finalImage + layoutParams + index

}

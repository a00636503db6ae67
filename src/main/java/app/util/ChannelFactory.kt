/*
 * Holds a settable shared instance slot and two static helpers: one wraps a byte array in a
 * ByteBuffer passed to L_2, and the other requires size and step to be positive.
 */
package app.util

import buffer.ByteBuffer
import io.ktor.utils.io.L_2

open class ChannelFactory {

    companion object {
        @JvmField var instance: ChannelFactory? = null

        @JvmStatic
        fun wrapBytes(content: ByteArray): L_2 {
            return L_2(ByteBuffer().apply {
                write(content, 0, content.size)
            })
        }

        @JvmStatic
        fun checkSizeAndStep(size: Int, step: Int) {
            require(size > 0 && step > 0) {
                // The message depends on the input. Size 0 with step 0 gives "size 0 must be
                // greater than zero.", while size 0 with step 3 gives the message naming both.
                if (size != step) "Both size $size and step $step must be greater than zero."
                else "size $size must be greater than zero."
            }
        }
    }
}

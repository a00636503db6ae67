package fonts

import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Typefaces at the weights the text styles use.
 */
object TypefaceWeights {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.P)
    fun toSemiBold(typeface: Typeface): Typeface = Typeface.create(typeface, 600, false)
}

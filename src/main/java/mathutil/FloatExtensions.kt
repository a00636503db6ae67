package mathutil

import kotlin.math.floor

/**
 * Rounds down, then converts: 2.7 gives 2 and -2.3 gives -3.
 */
fun Float.floorToInt(): Int = floor(this).toInt()

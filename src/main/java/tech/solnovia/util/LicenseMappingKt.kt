/*
 * Extension that returns LicenseType.FULL for every QuintInOutFunction receiver, without reading
 * it.
 */
package tech.solnovia.util

import function.QuintInOutFunction
import license.LicenseType

fun QuintInOutFunction.defaultLicense(): LicenseType = LicenseType.FULL

/*
 * Builds a V.c_2 from the file name and handler. Each call gives it a new scope on Dispatchers.IO
 * with a SupervisorJob.
 */
package app.dto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun createDataStore(
    fileName: String,
    corruptionHandler: U.b_2?,
): V.c_2 {
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    return V.c_2(fileName, corruptionHandler, V.a_2.g, scope)
}

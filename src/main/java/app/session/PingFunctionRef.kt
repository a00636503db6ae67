/*
 * Wraps a CellInfoLoader as a suspend function that returns the result of load().
 */
package app.session

import app.devicecheck.CellInfoLoader

internal class PingFunctionRef(private val receiver: CellInfoLoader) : suspend () -> Any? {
    override suspend fun invoke(): Any? = receiver.load()
}

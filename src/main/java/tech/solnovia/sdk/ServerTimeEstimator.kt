/*
 * Keeps the client-minus-server clock offset from one ping and maps client times to server times
 * with it, minus a fixed 3000 ms.
 */
package tech.solnovia.sdk

import logging.Loggable

import tech.solnovia.AtomicReference


class ServerTimeEstimator {
    private val timeDiffInMillis = AtomicReference(0L)

    companion object : Loggable()

    fun convertToServerTime(clientTime: Long): Long =
        clientTime - timeDiffInMillis.value - 3000

    fun estimateDifference(serverTime: Long?, beforePing: Long, afterPing: Long) {
        if (serverTime != null) {
            val timeDiff = beforePing - serverTime
            timeDiffInMillis.value = timeDiff
            logger.i("Time difference ${timeDiff / 1000} sec, server: $serverTime, client: $beforePing $afterPing")
        } else {
            timeDiffInMillis.value = 0L
            logger.i("Time difference reset")
        }
    }

}

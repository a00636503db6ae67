@file:JvmName("UtilsKt")

package tech.solnovia

import java.util.UUID

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext

public fun <T> runBlocking(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T {
    // Blocks the calling thread until block completes.
    return kotlinx.coroutines.runBlocking(context, block)
}

/**
 * Returns the receiver unchanged.
 */
public fun <T> T.freeze(): T {
    return this
}

public fun getConfigDirectory(appName: String): String {
    return ""
}

public fun getCacheDirectory(appName: String): String {
    return ""
}

internal fun getLogFullFileName(appName: String, fileName: String): String {
    // Returns fileName as given, with no directory prepended.
    return fileName
}

public fun uuid(): String {
    return UUID.randomUUID().toString()
}

public fun newCoroutineContext(name: String): CoroutineDispatcher {
    // Each call starts a new dedicated thread, which stays alive until the dispatcher is closed.
    return newSingleThreadContext(name)
}

internal fun getCurrentTimestamp(): Long {
    // Wall-clock milliseconds, which can jump when the device clock changes.
    return System.currentTimeMillis()
}

internal fun readTextFromFile(fileName: String): String {
    TODO("Not yet implemented")
}

internal fun writeTextIntoFile(fileName: String, text: String) {
    TODO("Not yet implemented")
}

/*
 * Loads the native tampering-detection library when an instance is built, then exposes its boolean
 * checks for instrumentation, temp files, memory, proxy and superuser signs.
 */
package tech.solnovia.sdk

class FridaNativeBridge {
    init { System.loadLibrary("tampering-detection") }
    external fun isFridaLibraryLoaded(): Boolean
    external fun detectFridaThreads(): Boolean
    external fun detectSuspiciousTmpFiles(): Boolean
    external fun isMemoryRegionSuspicious(): Boolean
    external fun isHttpProxyConnected(): Boolean
    external fun hasSuperUserAccess(): Boolean
}

package s4

import l8.a_2

/**
 * Base of the component's modules: shutting down runs the module's own shutdownProcess.
 */
abstract class a_2 : a_2 {
    override fun shutdown() {
        shutdownProcess()
    }

    abstract fun shutdownProcess()
}

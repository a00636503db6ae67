package s4

import l8.ComponentModule

/**
 * Base of the component's modules: shutting down runs the module's own shutdownProcess.
 */
abstract class BaseComponentModule : ComponentModule {
    override fun shutdown() {
        shutdownProcess()
    }

    abstract fun shutdownProcess()
}

package logging

import co.touchlab.kermit.Logger

open class Loggable {
    val logger: Logger

    init {
        // Tag is the class name after the last file-class or nested-class separator
        var name = this::class.java.name
        // Example: a.FooKt$Bar$Baz becomes Bar$Baz; other nested names keep only the last segment.
        if (name.contains("Kt$")) {
            name = name.substringAfterLast("Kt$", name)
        } else if (name.contains("$")) {
            name = name.substringAfterLast("$", name)
        }
        logger = LoggerRegistry.logger2.withTag(name)
    }
}

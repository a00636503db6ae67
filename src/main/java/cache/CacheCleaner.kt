package cache

import java.io.File

/**
 * Empties a cache directory when the app's activity is destroyed. The directory itself stays.
 */
object CacheCleaner {

    /**
     * Files that cannot be deleted are left in place.
     */
    fun clear(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

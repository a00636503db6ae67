/*
 * Keeps one vault whose root is a per-OS application data directory, chosen once when the
 * companion object is first used. Listing, reading and deleting resolve names against that root
 * and turn failures into empty results or printed messages instead of exceptions.
 */
package app.files

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import okio.source

class FileVault {
    lateinit var root: Path

    /**
     * A missing or unreadable root gives an empty list.
     */
    fun listFiles(): List<String> = runCatching { FileSystem.SYSTEM.list(root).map { it.name } }.getOrElse { listOf() }

    /**
     * Reads the whole file into memory, so an empty array means either an empty file or a failed
     * read.
     */
    fun readFile(file: String): ByteArray = runCatching { (root / file).let { it.toFile().source().buffer() }.use { it.readByteArray() } }
        .onFailure { println("Failure reading $file") }
        .getOrElse { ByteArray(0) }

    fun deleteFile(file: String) {
        runCatching { FileSystem.SYSTEM.delete(root / file) }
            .onFailure { println("Failure removing $file") }
    }

    companion object {
        val instance: FileVault

        init {
            val os = System.getProperty("os.name")!!

            val baseDirectory = when {
                os.contains("Windows") -> System.getenv("APPDATA") + "/Xpoint/Verify"
                os.contains("Mac") -> System.getProperty("user.home") + "/Library/Xpoint/Verify"
                os.contains("Linux") -> System.getProperty("user.home") + "/.local/share/Xpoint/Verify"
                else -> throw Error("Platform unsupported")
            }

            val vault = FileVault()
            // The true argument normalises the joined path.
            vault.root = baseDirectory.toPath(true)
            instance = vault
        }
    }
}

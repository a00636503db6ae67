package app.files

import Y4.i_2
import Y4.t_2
import Y4.x_2

class FileVault {
    lateinit var root: x_2

    fun listFiles(): List<Any?> = runCatching { i_2.a.l(root, true)!!.map { it.d() } }.getOrElse { listOf() }

    /**
     * A failed read is printed and returns an empty array, so it cannot be told apart from an
     * empty file.
     */
    fun readFile(file: String): ByteArray = runCatching { x_2.j(root, file).let { t_2.b(t_2.e(it.k()))}.readByteArray() }
        .onFailure { println("Failure reading $file") }
        .getOrElse { ByteArray(0) }

    fun deleteFile(file: String) {
        runCatching { i_2.a.d(x_2.j(root, file)) }
            .onFailure { println("Failure removing $file") }
    }

    companion object {
        val instance: FileVault

        /**
         * The root depends on os.name; any other platform throws Error here, so first use of
         * instance fails.
         */
        init {
            val os = System.getProperty("os.name")!!

            val baseDirectory = when {
                os.contains("Windows") -> System.getProperty("APPDATA") + "/Xpoint/Verify"
                os.contains("Mac") -> System.getProperty("user.home") + "/Library/Xpoint/Verify"
                os.contains("Linux") -> System.getProperty("user.home") + "/.local/share/Xpoint/Verify"
                else -> throw Error("Platform unsupported")
            }

            val vault = FileVault()
            vault.root = x_2.a_2.a(baseDirectory, true)
            instance = vault
        }
    }
}

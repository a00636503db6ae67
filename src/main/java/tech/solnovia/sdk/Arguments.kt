/*
 * Scans command-line arguments once and reads the argument right after each short or long flag
 * into a nullable user id, port or console line length; each field stays null when its flag is
 * absent.
 */
package tech.solnovia.sdk

class Arguments(args: Array<String>) {

    val userId: String?
    val port: Int?
    val consoleLineLength: Int?

    init {

        var parsePort = false
        var parseConsoleLineLength = false
        var parseUser = false

        var port: Int? = null
        var user: String? = null
        var consoleLineLength: Int? = null

        for (arg in args) {

            if (parsePort) {
                try {
                    port = arg.toInt()
                } catch (err: Throwable) {
                    println("Cant parse port number: $arg")
                }
            }
            if (parseConsoleLineLength) {
                try {
                    consoleLineLength = arg.toInt()
                } catch (err: Throwable) {
                    println("Cant parse consoleLineLength number: $arg")
                }
            }
            if (parseUser)
                user = arg

            // These flags are recomputed for every argument, so a flag applies only to the next
            // one: "-p 8080" gives port 8080, while "-p x" prints a message and keeps any earlier
            // port.
            parsePort = arg == "-p" || arg == "--port"
            parseUser = arg == "-u" || arg == "--user"
            parseConsoleLineLength = arg == "-l" || arg == "--length"
        }

        userId = user
        this.port = port
        this.consoleLineLength = consoleLineLength
    }

}

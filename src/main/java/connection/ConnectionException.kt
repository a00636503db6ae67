/*
 * Reports a connection failure as a ConnectException that carries an optional IOException cause.
 */
package connection

import java.io.IOException
import java.net.ConnectException

class ConnectionException(message: String, override val cause: IOException?) : ConnectException(message)

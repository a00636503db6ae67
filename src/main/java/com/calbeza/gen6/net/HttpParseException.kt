/*
 * Exception carrying a message for request or header lines that fail parsing.
 */
package com.calbeza.gen6.net

class HttpParseException(message: String): Exception(message)

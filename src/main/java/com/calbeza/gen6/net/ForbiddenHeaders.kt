/*
 * Fixed list of nine HTTP header names, including authentication, cookie and host headers.
 */
package com.calbeza.gen6.net

val forbiddenHeaders = arrayOf(
    "Content-Length",
    "Authorization",
    "Connection",
    "Host",
    "Proxy-Authenticate",
    "Proxy-Authorization",
    "WWW-Authenticate",
    "Cookie",
    "Referer"
)

/*
 * Names three log categories: error, warning and standard.
 */
package com.calbeza.gen6.reporting

enum class LogCategory {
    ERROR, WARNING, STANDARD
}

/*
 * Holds one customer type whose parameter name is "cstid".
 */
package com.calbeza.gen6.data

enum class CustomerType (val parameter: String) {
    CUSTOMERTYPE("cstid");
}

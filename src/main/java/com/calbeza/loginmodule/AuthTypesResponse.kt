/*
 * Holds the authentication method names and overrides equality and hashing to compare array
 * contents, because a data class would otherwise compare the array by reference.
 */
package com.calbeza.loginmodule

import com.calbeza.gen6.data.DataObject

@DataObject
data class AuthTypesResponse(val AuthenticationMethods: Array<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuthTypesResponse

        if (!AuthenticationMethods.contentEquals(other.AuthenticationMethods)) return false

        return true
    }

    override fun hashCode(): Int {
        return AuthenticationMethods.contentHashCode()
    }
}

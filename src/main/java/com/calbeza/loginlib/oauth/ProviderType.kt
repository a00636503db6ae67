package com.calbeza.loginlib.oauth

/**
 * The identity providers the members pages sign in through, by the numeric type their messages
 * carry.
 */
enum class ProviderType(val value: Int) {
    STANDARD(0),
    MITID(1);

    companion object {
        fun fromValue(value: Int): ProviderType? = values().firstOrNull { it.value == value }
    }
}

package com.calbeza.component.enums

/**
 * What a header link opens; a link of an unknown kind opens nothing.
 */
enum class LinkType {
    LINK_TYPE_UNKNOWN,
}

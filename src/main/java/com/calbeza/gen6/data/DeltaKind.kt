package com.calbeza.gen6.data

/**
 * Represents the types of the incoming data messages
 */
enum class DeltaKind(val code: String) {

    /**
     * Each code must stay distinct so that one code maps to one kind.
     */
    Snapshot("F"),

    Update("U"),

    Insert("I"),

    Delete("D");
}

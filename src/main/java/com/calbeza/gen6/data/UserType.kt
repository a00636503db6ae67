/*
 * User kinds with integer codes 1 to 3; the companion maps each code to its entry.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.util.ByCodeMap

enum class UserType(val value: Int) {


    NEW(0x01),

    EXISTING_DEPOSITED(0x02),

    EXISTING_NEVER_DEPOSITED(0x03);

    companion object : ByCodeMap<Int, UserType>(values().associateBy { it.value })

}

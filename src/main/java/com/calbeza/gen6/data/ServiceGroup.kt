package com.calbeza.gen6.data

import com.calbeza.gen6.util.ByCodeMap

/**
 * The ServiceGroup enumeration holds the values:
 * GROUP1, GROUP2, GROUP3, GROUP4
 *
 */
enum class ServiceGroup(val value: Int) {

    GROUP1(0x01),

    GROUP2(0x02),

    GROUP3(0x03),

    GROUP4(0x04);

    /**
     * Maps each integer code back to its group, so codes must stay unique.
     */
    companion object : ByCodeMap<Int, ServiceGroup>(values().associateBy { it.value })

}

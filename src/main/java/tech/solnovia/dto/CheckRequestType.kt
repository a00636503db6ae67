package tech.solnovia.dto


/**
 * Distinguishes between various sources that trigger a check.
 */
enum class CheckRequestType {
    /** Explicitly forced check. */
    FORCE,
    /** Periodic check. */
    INTERVAL,
    /** Forced check after an IP change. */
    FORCE_CHANGE_IP,
    BORDER_PROXIMITY,
    /**
     * Triggered when player starts wagering.
     */
    WAGERING_START,
    /**
     * Triggered when player restarts wagering.
     */
    WAGERING_RESTART,
    JURISDICTION_AREA,
    UNKNOWN;

    /**
     * INTERVAL, BORDER_PROXIMITY, JURISDICTION_AREA and UNKNOWN are not forced checks.
     */
    fun isForceCheck() = this in listOf(WAGERING_RESTART, WAGERING_START, FORCE_CHANGE_IP, FORCE)

    fun isFirstCheck() = this in listOf(WAGERING_START, WAGERING_RESTART)

    val license: LicenseType get() = when (this) {
        // Only FORCE maps to LITE; every other type, UNKNOWN included, maps to FULL.
        FORCE -> LicenseType.LITE
        else -> LicenseType.FULL
    }

    /**
     * Restart collapses to start, so both compare equal through trueType.
     */
    val trueType get() = if (this == WAGERING_RESTART) WAGERING_START else this

    val isRegionChange get() = this == WAGERING_RESTART
}

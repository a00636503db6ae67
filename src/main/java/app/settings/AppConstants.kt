package app.settings

object AppConstants {
    /**
     * Compile-time constant, so its value is inlined at every use site.
     */
    const val applicationId = "com.calbeza.bet365casinoappnewjersey"
}

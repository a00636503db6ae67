package telemetry

/**
 * The startup steps whose timing is recorded, in the order GreenScreen's progress dots count them.
 */
enum class TelemetryStep {
    NETWORK_CONNECTION,
    HOMEPAGE_HTML_RESPONSE,
    SPORTS_CONFIGURATION_RESPONSE,
    SPORTS_CONFIGURATION_HYDRATION,
    PULLPOD_RESPONSE,
    PUBLISHER_CONNECTION,
    BLOB_RESPONSE_GEN5,
    BLOB_RESPONSE_2,
    PAGE_RENDER_END_HOME
}

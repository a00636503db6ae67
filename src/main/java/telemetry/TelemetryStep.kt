package telemetry

/**
 * The startup steps whose timing is recorded.
 */
enum class TelemetryStep {
    NETWORK_CONNECTION,
    SPORTS_CONFIGURATION_HYDRATION
}

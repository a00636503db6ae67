package app.dto

import kotlinx.serialization.Serializable

/**
 * What a [MetricItem] measures: most are durations in milliseconds, NUM_OF_ATTEMPTS is a count.
 */
@Serializable
enum class MetricType {
    TIME_TO_FIRST_CHECK,
    FULL_TIME,
    NUM_OF_ATTEMPTS,
    AVERAGE_FORCE_RESULT_TIME,
    INIT_REQUEST_RESPONSE_TIME,
    CONFIG_LOAD_TIME,
    LOCATION_CHECK_TIME,
    GPS_COLLECTION_TIME,
    GPS_SEND_TIME,
    DEVICEINFO_COLLECTION_TIME,
    DEVICEINFO_SEND_TIME,
    CELL_SEND_TIME,
    WIFI_SEND_TIME,
    APP_SEND_TIME,
    PC_APP_SEND_TIME,
    BACKGROUND_TIME,
    TRACE_TIME,
}

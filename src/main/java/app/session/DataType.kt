package app.session

import kotlinx.serialization.Serializable

/**
 * The kinds of data a session collects and sends; each keeps its own last-sent time.
 */
@Serializable
enum class DataType {
    GPS,
    SYNC_GPS,
    CELL,
    WIFI,
    APP,
    PCAPP,
    DEVINFO,
    GYROSCOPE,
}

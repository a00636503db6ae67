package tech.solnovia.sdk

/**
 * The kinds of data the SDK collects, named in CollectedData's update log.
 */
enum class CollectedDataType {
    GPS,
    WIFI,
    CELL,
    APP,
    PC_APP,
    DEVICE,
}

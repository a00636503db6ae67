package l8

/**
 * A log entry already built in full (an uncaught exception's report); it is sent as its text.
 */
interface RawLogData

package tech.solnovia.sdk

/**
 * Marks SDK members meant for the SDK's own use.
 */
@RequiresOptIn(message = "This API is internal to the XPoint SDK.")
@Retention(AnnotationRetention.BINARY)
annotation class SdkInternalAccess

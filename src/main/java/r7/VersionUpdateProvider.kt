package r7

/**
 * The version update module (the store's latest version against the app's).
 */
class VersionUpdateProvider

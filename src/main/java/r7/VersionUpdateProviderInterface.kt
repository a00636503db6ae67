package r7

/**
 * The host's side of the version update (the store's latest version, the update prompt).
 */
interface VersionUpdateProviderInterface

package rb

/**
 * The version update: the store's latest version against the app's, asking for the permissions an update needs.
 */
class VersionUpdateProviderImpl(val permissions: y6.VersionUpdatePermissions) : r7.VersionUpdateProviderInterface

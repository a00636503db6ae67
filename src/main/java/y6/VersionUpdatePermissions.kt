package y6

/**
 * The version update's view of the permissions provider.
 */
class VersionUpdatePermissions(val permissionsProvider: com.calbeza.component.components.permissions.PermissionsProvider)

package y6

/**
 * The version update's view of the permissions provider.
 */
class a_2(val permissionsProvider: com.calbeza.component.components.permissions.PermissionsProvider)

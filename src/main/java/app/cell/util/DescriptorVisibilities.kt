/*
 * Converts a VisibilityKind, preferring the known-visibilities table and otherwise falling back to
 * VisibilityConverter.
 */
package app.cell.util

import declarations.DeclarationVisibility
import declarations.VisibilityConverter
import declarations.VisibilityKind

fun VisibilityKind.toDescriptorVisibility2(): DeclarationVisibility {
    return VisibilityTable.knownVisibilities.get(this) ?: VisibilityConverter.convert(this)
}

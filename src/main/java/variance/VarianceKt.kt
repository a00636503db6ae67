/*
 * Converts each declared variance to its matching Variance; a new enum constant makes this when
 * fail to compile.
 */
package variance

import types.DeclarationVariance

fun DeclarationVariance.toVariance(): Variance =
    when (this) {
        DeclarationVariance.INVARIANT -> Variance.INV
        DeclarationVariance.IN -> Variance.IN
        DeclarationVariance.OUT -> Variance.OUT
    }

/*
 * Reports true only when a member passes k_2.z, has a name in UrlUtils.specialNames, has a first
 * overridden member found through AndroidLocationUpdater, and that member yields a computed
 * signature. The parameter kind chosen along the way only decides whether it is non-null.
 */
package app.cell.util

import declarations.CallableMember
import overrides.OverrideSearch
import q3.k_2
import signatures.SignatureComputer

object SpecialSignatureFilter : (CallableMember) -> Boolean {
    override fun invoke(member: CallableMember): Boolean {
        var kind: UrlUtils.ParameterKind? = null
        if (k_2.z(member)) {
            if (member.name in UrlUtils.specialNames) {
                OverrideSearch.findFirstOverridden(member, AndroidLocationUpdater)?.let {
                    SignatureComputer.compute(it)?.let {
                        kind = if (it in UrlUtils.collectionSignatures) UrlUtils.ParameterKind.ONE_COLLECTION_PARAMETER
                        else UrlUtils.signatureDefaults.getValue(it).let {
                            if (it == UrlUtils.DefaultKind.NULL) UrlUtils.ParameterKind.OBJECT_PARAMETER_GENERIC
                            else UrlUtils.ParameterKind.OBJECT_PARAMETER_NON_GENERIC
                        }

                    }
                }
            }
        }
        return kind != null
    }
}

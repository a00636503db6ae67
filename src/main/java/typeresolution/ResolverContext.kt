/*
 * Bundles the components, a type parameter resolver and lazy default qualifiers, and builds a
 * scope from them.
 */
package typeresolution

import C3.C_2
import F3.d_2
import H3.e_2

class ResolverContext(
    val components: d_2,
    val typeParameterResolver: TypeParameterResolver,
    val delegateForDefaultTypeQualifiers: Lazy<C_2>
) {
    val typeParameterScope: e_2 = e_2(this, typeParameterResolver)

}

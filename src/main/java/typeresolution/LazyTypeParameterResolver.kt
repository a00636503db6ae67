/*
 * Resolves the type parameters of one owner and numbers each one by its declaration position plus
 * an offset. Parameters the owner does not declare fall back to the enclosing context's resolver.
 */
package typeresolution

import G3.N_2
import J3.x_2
import J3.y_2
import i4.i_2
import t3.d0_2
import t3.l_2

class LazyTypeParameterResolver(
    val context: ResolverContext,
    val containingDeclaration: l_2,
    typeParameterOwner: y_2,
    val typeParameterOffset: Int
) : TypeParameterResolver {

    /**
     * The second parameter maps to 1, and an equal parameter seen again overwrites the earlier
     * index.
     */
    val indexByTypeParameter: LinkedHashMap<Any?, Int> = run {
        val parameters = typeParameterOwner.getTypeParameters()
        val map = LinkedHashMap<Any?, Int>()
        var i = 0
        for (type in parameters) {
            map[type] = i
            i++
        }
        map
    }

    /**
     * Each lookup runs ResolverFunction kind 0 against this instance.
     */
    val typeParameterCache: i_2<x_2, N_2> = context.components.a.e(ResolverFunction(this, 0))

    override fun resolveTypeParameter(javaTypeParameter: x_2): d0_2? {
        // A null result means this owner does not declare the parameter.
        return typeParameterCache.invoke(javaTypeParameter) ?: context.typeParameterResolver.resolveTypeParameter(javaTypeParameter)
    }
}

/*
 * Packs several callbacks into one function type and picks one by kind, casting target and arg to
 * match. A caller that pairs a kind with the wrong target or argument types gets a
 * ClassCastException.
 */
package typeresolution

import F3.c_2
import G3.N_2
import G3.t_2
import J3.x_2

/**
 * Several small functions sharing one class; [kind] selects which one runs.
 */
class ResolverFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = when (kind) {

        // Creates a child context whose resolver is the lazy one, so nested lookups check this
        // owner first. The index is the offset plus the position, so offset 2 and position 1 give
        // 3.
        0 -> {
            val javaTypeParameter = arg as x_2
            val lazyResolver = target as LazyTypeParameterResolver
            val index = lazyResolver.indexByTypeParameter[javaTypeParameter]
            if (index != null) {
                val context = lazyResolver.context
                val declaration = lazyResolver.containingDeclaration
                N_2(
                    c_2.b(
                        ResolverContext(
                            context.components,
                            lazyResolver,
                            context.delegateForDefaultTypeQualifiers
                        ),
                        declaration.annotations
                    ),
                    javaTypeParameter,
                    lazyResolver.typeParameterOffset + index,
                    declaration
                )
            } else {
                // Null lets resolveTypeParameter fall back to the outer resolver.
                null
            }
        }

        1 -> (target as t_2).O(arg as S3.f_2)

        2 -> {
            val member = arg as t3.b_2
            // Only declaration members are checked against the key set, and every other member
            // kind gives false.
            if (member.f() == t3.b_2.a_2.DECLARATION) {
                val descriptor = member.e_5() as t3.e_2
                s3.c_2.j.containsKey(V3.j_2.g(descriptor))
            } else {
                false
            }
        }

        else -> (arg as u3.g_2).a(target as S3.c_2)
    }
}

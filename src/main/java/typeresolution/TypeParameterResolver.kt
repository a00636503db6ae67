package typeresolution

import J3.x_2
import t3.d0_2

/**
 * Resolves Java type parameters.
 */
interface TypeParameterResolver {

    /**
     * Resolves type parameter [javaTypeParameter].
     *
     * @param javaTypeParameter the type parameter to resolve
     * @return a d0_2 for the type parameter, or null if resolution failed
     */
    fun resolveTypeParameter(javaTypeParameter: x_2): d0_2?

    /** Resolver that resolves no type parameter. */
    object NoTypeParameterResolver : TypeParameterResolver {
        // Always null, so every type parameter stays unresolved.
        override fun resolveTypeParameter(javaTypeParameter: x_2): d0_2? {
            return null
        }
    }
}

package app.session

/**
 * Moved out of ConfigFactory: a type-equivalence check of a decompiled Kotlin type checker (k4, n4)
 * that nothing calls.
 */
internal object TypeEquivalence {
    @JvmStatic
    fun isEquivalentType(context: k4.b_2, first: n4.g_2, second: n4.g_2): Boolean {
        // Both sides must agree on q, f0 and M, and pass D on their g values, before arguments are
        // compared.
        if (context.q(first) == context.q(second) &&
            context.f0(first) == context.f0(second) &&
            context.M(first) == context.M(second) &&
            context.D(context.g(first), context.g(second))
        ) {
            if (context.n0(first, second)) {
                return true
            }
            val count = context.q(first)
            for (i in 0 until count) {
                val firstArgument = context.i(first, i)
                val secondArgument = context.i(second, i)
                if (context.n(firstArgument) != context.n(secondArgument)) {
                    return false
                }
                // When n is false for an argument, p0 is assumed non-null, and c0 and p0 must also
                // match.
                if (!context.n(firstArgument)) {
                    if (context.c0(firstArgument) != context.c0(secondArgument)) {
                        return false
                    }
                    val firstType = context.p0(firstArgument)!!
                    val secondType = context.p0(secondArgument)!!
                    if (!isEquivalentTypeRef(context, firstType, secondType)) {
                        return false
                    }
                }
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun isEquivalentTypeRef(context: k4.b_2, first: n4.f_2, second: n4.f_2): Boolean {
        // The same reference is equivalent without further checks.
        if (first === second) {
            return true
        }
        val firstSimple = context.X(first)
        val secondSimple = context.X(second)
        if (firstSimple != null && secondSimple != null) {
            return isEquivalentType(context, firstSimple, secondSimple)
        }
        val firstFlexible = context.O(first)
        val secondFlexible = context.O(second)
        // Both the x and the A sides must match; pairs where only one side is non-null are not
        // equivalent.
        if (firstFlexible != null && secondFlexible != null) {
            return isEquivalentType(context, context.x(firstFlexible), context.x(secondFlexible)) &&
                isEquivalentType(context, context.A(firstFlexible), context.A(secondFlexible))
        }
        return false
    }
}

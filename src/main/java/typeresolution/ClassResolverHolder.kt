/*
 * Forwards class lookups to a resolver that must be assigned first.
 */
package typeresolution

import J3.g_2
import app.descriptors.b_2
import t3.e_2

class ClassResolverHolder {
    lateinit var resolver: b_2

    fun resolveClass(javaClass: g_2): e_2? {
        return resolver.a(javaClass)
    }
}

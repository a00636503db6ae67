/*
 * Computes the JVM class a Kotlin type erases to. A type's classifier is resolved to a class
 * directly, and a type parameter is reduced through its upper bounds, recursing until a class is
 * reached. For T with bounds Comparable<T> and Number, Number is chosen because Comparable is an
 * interface.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

public val KType.jvmErasure: KClass<*>
    get() {
        // A type without a classifier, such as an intersection type, cannot be erased and fails
        // here.
        val classifier = classifier ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        return classifier.erasure
    }

public val KClassifier.erasure: KClass<*>
    get() = when (this) {
        is KClass<*> -> this
        is KTypeParameter -> {
            val bounds = this.upperBounds
            // Prefer the first bound that is a class, not an interface or annotation
            val bound = bounds.firstOrNull {
                val descriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                descriptor != null && descriptor.kind != ClassKind.INTERFACE && descriptor.kind != ClassKind.ANNOTATION_CLASS
            } ?: bounds.firstOrNull()
            // An unbounded parameter list yields Any::class; otherwise the chosen bound is erased
            // again, so a bound that is itself a type parameter is followed down.
            bound?.jvmErasure ?: Any::class
        }
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }

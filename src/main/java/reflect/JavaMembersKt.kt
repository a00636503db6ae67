/*
 * Maps Kotlin properties and functions to their Java field or method, yielding null when no
 * reflective implementation or Java member exists.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.asKCallableImpl
import kotlin.reflect.jvm.internal.asKPropertyImpl

public val KProperty<*>.javaField: Field?
    get() = asKPropertyImpl()?.javaField

/**
 * Any caller member that is not a Method yields null.
 */
public val KFunction<*>.javaMethod: Method?
    get() = asKCallableImpl()?.caller?.member as? Method

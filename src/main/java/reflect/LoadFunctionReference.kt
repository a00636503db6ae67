/*
 * Wraps MemberDeserializer.loadFunction as a callable object that is both a Function2 and a
 * function reference, so it can be passed as a plain function while still carrying its owner, name
 * and JVM signature.
 */
package reflect

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

class LoadFunctionReference(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<MemberDeserializer, ProtoBuf.Function, Any> {
    override fun invoke(p0: MemberDeserializer, p1: ProtoBuf.Function): Any = p0.loadFunction(p1)
    companion object {
        // Arity 2 matches invoke's two parameters, and the signature describes loadFunction taking
        // a ProtoBuf.Function and returning a SimpleFunctionDescriptor.
        val LOAD_FUNCTION = LoadFunctionReference(
            2,
            MemberDeserializer::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0
        )
    }
}

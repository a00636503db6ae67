/*
 * Type constructor for a captured projection that has no descriptor and no parameters, and is not
 * denotable. Its supertypes and built-ins both come from the projection's type.
 */
package app.types.captured

import builtins.KotlinBuiltIns

import checker.CheckerTypeConstructor

import descriptors.ClassifierDescriptor
import descriptors.TypeParameterDescriptor

import kotlin.collections.p_2

import types.DeclarationVariance
import types.KotlinType
import types.TypeProjection

class CapturedTypeConstructor(projection: TypeProjection) : TypeConstructor {
    override val projection: TypeProjection

    @JvmField
    var supertypes: CheckerTypeConstructor? = null

    override fun getDeclarationDescriptor(): ClassifierDescriptor? {
        return null
    }

    override fun isDenotable(): Boolean {
        return false
    }

    override fun getSupertypes(): Collection<KotlinType> {
        // An OUT projection's own type is the single supertype. Any other kind uses
        // builtIns.returnValue() instead. The !! throws if the chosen value is null.
        val superType = if (projection.projectionKind === DeclarationVariance.OUT_VARIANCE) projection.type else builtIns.returnValue()
        return p_2.b(superType!!)
    }

    override fun getBuiltIns(): KotlinBuiltIns {
        val builtIns = projection.type.constructor.builtIns
        return builtIns
    }

    override fun getParameters(): List<TypeParameterDescriptor> {
        return emptyList()
    }

    override fun toString(): String {
        return "CapturedTypeConstructor($projection)"
    }

    init {
        this.projection = projection
        // The projection kind is read, but its value is not used
        projection.projectionKind
    }
}

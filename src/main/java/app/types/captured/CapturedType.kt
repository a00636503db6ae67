/*
 * Simple type standing for a captured type projection, holding the projection, its constructor, a
 * nullability flag and attributes. It has no arguments and reports the stored constructor. Its
 * member scope is an error scope of kind CAPTURED_TYPE_SCOPE. Nothing is mutated:
 * replaceAttributes, makeNullableAsSpecified and refine build a new CapturedType from the stored
 * fields with one part changed.
 */
package app.types.captured

import checker.KotlinTypeRefiner

import errortypes.ErrorScopeKind
import errortypes.ErrorUtils

import scopes.MemberScope

import types.KotlinTypeConstructor
import types.SimpleType
import types.TypeAttributes
import types.TypeProjection

import variance.CapturedTypeMarker

class CapturedType constructor(
    typeProjection: TypeProjection,
    constructor: TypeConstructor,
    nullable: Boolean,
    attributes: TypeAttributes
) : SimpleType(), CapturedTypeMarker {
    val typeProjection: TypeProjection = typeProjection
    override val attributes: TypeAttributes = attributes
    val typeConstructor: TypeConstructor = constructor
    val nullable: Boolean = nullable

    override val arguments: List<TypeProjection>
        get() = emptyList()
    override val constructor: KotlinTypeConstructor
        get() = typeConstructor

    override val isMarkedNullable: Boolean
        get() = nullable

    override fun replaceAttributes(newAttributes: TypeAttributes): SimpleType = CapturedType(typeProjection, typeConstructor, nullable, newAttributes)

    /**
     * Returns this when the requested nullability already matches, so no new object is made.
     */
    override fun makeNullableAsSpecified(nullable: Boolean): SimpleType = if (nullable == this.nullable) this else CapturedType(typeProjection, typeConstructor, nullable, attributes)

    override val memberScope: MemberScope
        get() = ErrorUtils.createErrorScope(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true)

    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): CapturedType {
        val newProjection = typeProjection.refine(kotlinTypeRefiner)
        return CapturedType(newProjection, typeConstructor, nullable, attributes)
    }

    override fun toString(): String {
        // A nullable instance prints as Captured(projection) followed by "?".
        return "Captured($typeProjection)" + (if (nullable) "?" else "")
    }
}

/*
 * Wraps another TypeSubstitution and forwards most queries to it, while turning each substituted
 * argument into a captured type where needed. approximateContravariantCapturedTypes returns the
 * constructor's approximating flag instead of asking the wrapped substitution.
 */
package app.types.captured

import annotations.Annotations

import capturing.CapturedTypes

import descriptors.TypeParameterDescriptor

import types.DeclarationVariance
import types.KotlinType
import types.TypeProjection
import types.TypeSubstitution

class DelegatingTypeSubstitution(
    substitution: TypeSubstitution,
    approximating: Boolean
) : TypeSubstitution() {
    val substitution: TypeSubstitution
    val approximating: Boolean

    override fun approximateCapturedTypes(): Boolean {
        return substitution.approximateCapturedTypes()
    }

    override fun approximateContravariantCapturedTypes(): Boolean {
        return approximating
    }

    override fun filterAnnotations(annotations: Annotations): Annotations {
        return substitution.filterAnnotations(annotations)
    }

    override fun get(key: KotlinType): TypeProjection? {
        val argument: TypeProjection? = substitution.get(key)
        // A key the wrapped substitution does not map returns null before any capturing is
        // attempted.
        if (argument == null) {
            return null
        }
        val descriptor = key.constructor.declarationDescriptor
        // The key's declaration descriptor is passed only when it is a TypeParameterDescriptor;
        // otherwise createCapturedIfNeeded receives null.
        return CapturedTypes.createCapturedIfNeeded(argument, descriptor as? TypeParameterDescriptor)
    }

    override fun isEmpty(): Boolean {
        return substitution.isEmpty()
    }

    override fun prepareTopLevelType(topLevelType: KotlinType, position: DeclarationVariance): KotlinType {
        return substitution.prepareTopLevelType(topLevelType, position)
    }

    init {
        this.substitution = substitution
        this.approximating = approximating
    }
}

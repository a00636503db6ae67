/*
 * Merges the member contributions of several extension scopes stored in innerScopes, walking them
 * in iteration order and casting each element to MemberExtension on every call. The collecting
 * methods concatenate the name lists from each inner scope into a fresh list. The add methods pass
 * one shared result list to each inner scope in turn, so entries appear in scope order.
 * transformProperty chains the scopes instead, feeding each output into the next, so the order of
 * innerScopes decides the final property.
 */
package app.descriptors

import descriptors.ClassDescriptor
import kotlin.collections.A_2
import lazyjava.JurisdictionAreaDictionaryRequestMeta
import names.Name
import properties.PropertyDescriptor
import results.ResultCollection
import typeresolution.ResolverContext

/**
 * Combines several [MemberExtension]s: the collecting calls merge what every inner one
 * returns, the other calls are passed on to each inner one in turn.
 */
public class CompositeMemberScope : MemberExtension {
    /**
     * Elements are cast to MemberExtension on every call, so an element of any other type throws
     * ClassCastException only when a method reaches it.
     */
    @JvmField
    public val innerScopes: A_2

    public constructor(inner: A_2) {
        this.innerScopes = inner
    }

    override fun collectFunctions(thisDescriptor: ClassDescriptor, c: ResolverContext): ArrayList<Name> {
        val result: ArrayList<Name> = ArrayList<Name>()
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            // addAll keeps duplicates: inner scopes returning [a, b] and [b] give [a, b, b]; with
            // no inner scopes the result is an empty list.
            result.addAll((iterator.next() as MemberExtension).collectFunctions(thisDescriptor, c))
        }
        return result
    }

    override fun addFunctionsByName(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: ArrayList<Any>,
        c: ResolverContext
    ) {
        // The same result list is mutated by every inner scope, so a later scope receives the list
        // already holding what earlier scopes added.
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as MemberExtension).addFunctionsByName(thisDescriptor, name, result, c)
        }
    }

    override fun transformProperty(
        thisDescriptor: ClassDescriptor,
        propertyDescriptor: PropertyDescriptor,
        c: ResolverContext
    ): PropertyDescriptor {
        var descriptor: PropertyDescriptor = propertyDescriptor
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            // Each scope receives the previous one's output, so with scopes S1 then S2 the result
            // is S2(S1(p)); with no inner scopes the input property is returned unchanged.
            descriptor = (iterator.next() as MemberExtension).transformProperty(thisDescriptor, descriptor, c)
        }
        return descriptor
    }

    override fun addNestedClassifiers(
        thisDescriptor: ClassDescriptor,
        result: ArrayList<Any>,
        c: ResolverContext
    ) {
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as MemberExtension).addNestedClassifiers(thisDescriptor, result, c)
        }
    }

    override fun addPropertiesByName(
        thisDescriptor: JurisdictionAreaDictionaryRequestMeta,
        name: Name,
        result: ArrayList<Any>,
        c: ResolverContext
    ) {
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as MemberExtension).addPropertiesByName(thisDescriptor, name, result, c)
        }
    }

    override fun collectProperties(
        thisDescriptor: ClassDescriptor,
        c: ResolverContext
    ): ArrayList<Name> {
        val result: ArrayList<Name> = ArrayList<Name>()
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            result.addAll((iterator.next() as MemberExtension).collectProperties(thisDescriptor, c))
        }
        return result
    }

    override fun addSyntheticFunctions(
        thisDescriptor: ClassDescriptor,
        name: Name,
        result: ResultCollection,
        c: ResolverContext
    ) {
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as MemberExtension).addSyntheticFunctions(thisDescriptor, name, result, c)
        }
    }

    override fun collectSyntheticProperties(
        thisDescriptor: JurisdictionAreaDictionaryRequestMeta,
        c: ResolverContext
    ): ArrayList<Name> {
        val result: ArrayList<Name> = ArrayList<Name>()
        val iterator = this.innerScopes.iterator()
        while (iterator.hasNext()) {
            result.addAll((iterator.next() as MemberExtension).collectSyntheticProperties(thisDescriptor, c))
        }
        return result
    }
}

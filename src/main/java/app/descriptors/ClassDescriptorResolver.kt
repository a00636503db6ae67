package app.descriptors

import descriptors.ClassDescriptor
import descriptors.Classifier
import javamodel.JavaClass
import lazyjava.PackageFragment
import lookup.LookupLocation
import names.QualifiedName
import reflection.JavaClassImpl
import scopes.MemberScope
import typeresolution.PackageFragmentProvider

/**
 * Resolves a Java class to its class descriptor: a nested class is looked up in its outer
 * class's member scope, any other class in the package fragment of its package.
 */
public class ClassDescriptorResolver(packageFragmentProvider: PackageFragmentProvider) {

    /**
     * Provides the package fragments in which top-level classes are looked up.
     */
    @JvmField
    public val fragmentProvider: PackageFragmentProvider = packageFragmentProvider

    /**
     * Returns the descriptor for the given class, or null if it can't be found.
     *
     * @param javaClass the class whose descriptor is to be returned.
     */
    public fun resolveClass(javaClass: JavaClass): ClassDescriptor? {
        val fqName: QualifiedName? = javaClass.fqName()
        val outerClass: JavaClassImpl? = javaClass.outerClass()
        if (outerClass != null) {
            // Recursion walks out to the top-level class. A null at any level of the chain makes
            // the result null.
            val outerClassDescriptor: ClassDescriptor? = resolveClass(outerClass)
            val outerScope: MemberScope? = outerClassDescriptor?.innerScope()
            val classifier: Classifier? =
                outerScope?.findClassifier(javaClass.name, LookupLocation.FROM_JAVA_LOADER)
            // A classifier that is found but isn't a ClassDescriptor also yields null.
            return classifier as? ClassDescriptor
        } else if (fqName == null) {
            // Neither an outer class nor a qualified name to look the class up by.
            return null
        } else {
            val packageFqName: QualifiedName = fqName.parent()
            // Only the first fragment for the package is searched, so a class held in another
            // fragment of the same package is not found.
            val fragment: PackageFragment? = fragmentProvider.getFragments(packageFqName).firstOrNull()
            if (fragment != null) {
                return fragment.scope.classLookup.resolveTopLevelClass(javaClass.name, javaClass)
            }
            return null
        }
    }
}

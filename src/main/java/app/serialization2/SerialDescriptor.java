/*
 * Describes a serializable type's shape: its serial name, its kind and its indexed elements, each
 * with a name, descriptor, annotations and an optional flag. getElementIndex maps a name back to
 * its index. The defaults report not inline, not nullable and no annotations.
 */
package app.serialization2;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlin.collections.EmptyList;

import org.jetbrains.annotations.NotNull;

public interface SerialDescriptor {

    @NotNull
    List<Annotation> getElementAnnotations(int i);

    @NotNull
    SerialDescriptor getElementDescriptor(int i);

    int getElementIndex(@NotNull String str);

    int getElementsCount();

    @NotNull
    String getSerialName();

    default boolean isInline() {
        return false;
    }

    default boolean isNullable() {
        return false;
    }

    boolean isElementOptional(int i);

    @NotNull
    default List<Annotation> getAnnotations() {
        return EmptyList.INSTANCE;
    }

    @NotNull
    String getElementName(int i);

    @NotNull
    QuintInOutFunction getKind();
}

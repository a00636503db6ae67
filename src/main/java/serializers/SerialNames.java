/*
 * Interface for objects that expose a set of string names.
 */
package serializers;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface SerialNames {
    @NotNull
    Set<String> getNames();
}

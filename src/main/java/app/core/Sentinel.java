/*
 * Holds one shared instance with no fields, for use as a marker.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

public final class Sentinel {

    @NotNull
    public static final Sentinel INSTANCE = new Sentinel();
}

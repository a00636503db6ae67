package app.core;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;

public final class SuspendMarkers {

    /**
     * This is the coroutine library's own suspension marker, so identity comparisons against it
     * hold.
     */
    @NotNull
    public static final CoroutineSingletons suspendedMarker;

    static {
        // Reads the companion first so that its class is initialized.
        Outcome.Companion marker = Outcome.Companion;
        CoroutineSingletons obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        suspendedMarker = obj;
    }
}

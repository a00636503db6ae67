/*
 * Keeps the resumed result, a label word and a timestamp. It re-enters
 * LocationUpdater.updateCoordinates with false, 0L and null placeholders and itself as the last
 * argument.
 */
package app.session;

public final class SensorReadContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final LocationUpdater owner;
    public long timestamp;

    public SensorReadContinuation(LocationUpdater locationUpdater, V2.c_2 continuation) {
        super(continuation);
        this.owner = locationUpdater;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.updateCoordinates(false, 0L, null, 0L, null, false, this);
    }
}

/*
 * Keeps the resumed result, a label word, a last input and an offset, and re-enters
 * DeviceDataCollector.collectLocation with two zero longs and itself.
 */
package app.session;

public final class RetryContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final DeviceDataCollector owner;
    public Object lastInput;
    public long offset;

    public RetryContinuation(DeviceDataCollector deviceDataCollector, V2.c_2 continuation) {
        super(continuation);
        this.owner = deviceDataCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.collectLocation(0L, 0L, this);
    }
}

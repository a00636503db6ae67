/*
 * Keeps the resumed result and a label word, and re-enters the static
 * DeviceDataCollector.collectCell with its owner, a null and itself.
 */
package app.session;

public final class ScheduleContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public final DeviceDataCollector owner;

    public ScheduleContinuation(DeviceDataCollector deviceDataCollector, V2.c_2 continuation) {
        super(continuation);
        this.owner = deviceDataCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return DeviceDataCollector.collectCell(this.owner, null, this);
    }
}

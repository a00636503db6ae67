/*
 * Keeps the resumed result, a label word, an offset and a MetricType snapshot, and re-enters
 * MetricsTimer.measureCatching with two nulls and itself.
 */
package app.session;

import app.dto.MetricType;

public final class SnapshotContinuation extends V2.c_2 {
    public Object result;
    public int labelBits;
    public long offset;
    public final MetricsTimer owner;
    public MetricType snapshot;

    public SnapshotContinuation(MetricsTimer metricsTimer, V2.c_2 continuation) {
        super(continuation);
        this.owner = metricsTimer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit: labelBits 1 becomes -2147483647.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.measureCatching(null, null, this);
    }
}

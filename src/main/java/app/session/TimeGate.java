/*
 * Stores each timestamp passed in and reports whether it did not drop below the previous one,
 * which starts at 0.
 */
package app.session;

import app.files.SchedulerHolder;

public abstract class TimeGate {
    public static final SchedulerHolder lastTime = new SchedulerHolder(0L);

    public static boolean compareAndStore(final long current) {
        final long previous = ((Number) ((lastTime)).ref.get()).longValue();
        ((lastTime)).ref.set(Long.valueOf(current));

        // Calls with 5 and then 3 return true and then false, and the 3 is stored either way.
        return previous <= current;

    }
}

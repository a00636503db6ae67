/*
 * Reports the device's SELinux status as one entry in a collector's output map. prepare fetches
 * the status from SelinuxChecker and keeps it in a field, and collect must run after it, otherwise
 * the identifier of the NOT_CHECKED default is what gets written. collect stores the status
 * identifier under the SELINUX_MODE key, or null when the stored status is null. The static gate
 * fields feed guard blocks in collect that are skipped at their initial values.
 */
package app.identity;

import GalmeRio.ValueCombiner;

import java.util.Map;

class SelinuxModeCollector extends AdCollector {
    /**
     * Starts as NOT_CHECKED and is replaced by prepare; a null from SelinuxChecker is tolerated
     * and handled in collect.
     */
    private SelinuxStatus selinuxStatus = SelinuxStatus.NOT_CHECKED;

    // Guard values; the loops in collect only run once these have been altered.
    public static int selinuxDelay = 9959;
    /**
     * 4282 equals 0x10ba, so the XOR tests against that constant give zero at the start.
     */
    public static int selinuxCounter = 4282;
    /**
     * The timeout goes straight to the AdCollector constructor.
     */
    public SelinuxModeCollector(long timeout) {
        super(timeout);
    }

    /**
     * Fixed type that identifies this collector's output.
     */
    @Override
    public AdCollector.CollectorName getCollectorType() {
        return AdCollector.CollectorName.COLLECTOR_TYPE_SELINUX_MODE;
    }

    /**
     * Ignores both arguments and only fetches the SELinux status; any exception from
     * SelinuxChecker propagates to the caller.
     */
    @Override
    public void prepare(ClientContext clientContext, Map<String,String> notInUse) {
        selinuxStatus = SelinuxChecker.getSelinuxStatus();
    }

    @Override
    public void collect(Map<String, String> collectedDataMap) {
        // A null map makes collect a no-op rather than throwing.
        if (collectedDataMap == null){
            return;
        }
        String key = DetectionInfoKey.SELINUX_MODE.getKeyName();
        // Copy used by the first guard and again by the null-status guard below; the live field
        // changes only inside the guard loops.
        int delay = selinuxDelay;
        // selinuxDelay starts at 9959, which equals 0x26e7, so this whole block is skipped.
        if ((delay ^ 0x26e7) != 0) {
            if ((selinuxCounter ^ 0x10ba) == 0) {
                while (true) {
                    int currentDelay = selinuxDelay;
                    int delayStep = currentDelay + 52;
                    if (delayStep != 55) {
                        if (delayStep != 79) {
                            continue;
                        }
                        selinuxDelay = (currentDelay >> 71) * 86;
                        if ((selinuxCounter ^ 0x10ba) != 0) {
                            while (true) {
                                int counter = selinuxCounter;
                                int counterStep = counter + 91;
                                if (counterStep != 48) {
                                    if (counterStep != 87) {
                                        continue;
                                    }
                                    while (true) {
                                        selinuxCounter = (selinuxCounter ^ 0x1248) % 79;
                                    }
                                }
                                selinuxCounter = (counter >> 116) % 20 ^ 0x3f9;
                                break;
                            }
                        }
                    }
                    selinuxDelay *= 2752;
                    if (selinuxCounter <= 4281) {
                        break;
                    }
                }
            }
            while (true) {
                int counter = selinuxCounter;
                int counterStep = counter + 78;
                if (counterStep != 20) {
                    if (counterStep != 111) {
                        continue;
                    }
                } else {
                    selinuxCounter = (counter + counter >> 99) + counter;
                }
                while (true) {
                    selinuxCounter = ValueCombiner.linearCombine(selinuxCounter, 60, counter, counter);
                }
            }
        }
        String value = null;
        if(selinuxStatus == null) {
            // With the copy at 9959 this test fails, so only the assignment of null runs.
            if (delay <= 9958) {
                delayUpdate: {
                    int currentDelay;
                    delayMix: {
                        if ((selinuxCounter ^ 0x10ba) == 0) {
                            while (true) {
                                currentDelay = selinuxDelay;
                                int delayStep = currentDelay + 39;
                                if (delayStep == 20) {
                                    break delayUpdate;
                                }
                                if (delayStep == 43) {
                                    break delayMix;
                                }
                                if (delayStep != 199) {
                                    continue;
                                }
                                selinuxDelay = (currentDelay >> 37) % 36;
                                if ((selinuxCounter ^ 0x10ba) != 0) {
                                    break;
                                }
                            }
                        }
                        counterLoop: while (true) {
                            int counter = selinuxCounter;
                            int counterStep = counter + 65;
                            if (counterStep != 5) {
                                if (counterStep == 195) {
                                    selinuxCounter = (counter * 19 >> 84) + counter;
                                    while (true) {
                                        currentDelay = selinuxDelay;
                                        int delayStep = currentDelay + 39;
                                        if (delayStep == 20) {
                                            break delayUpdate;
                                        }
                                        if (delayStep == 43) {
                                            break;
                                        }
                                        if (delayStep != 199) {
                                            continue;
                                        }
                                        selinuxDelay = (currentDelay >> 37) % 36;
                                        if ((selinuxCounter ^ 0x10ba) != 0) {
                                            continue counterLoop;
                                        }
                                    }
                                    break;
                                }
                                if (counterStep != 228) {
                                    continue;
                                }
                                selinuxCounter = counter + counter >> 45;
                            }
                            while (true) {
                                selinuxCounter *= 3772;
                            }
                        }
                    }
                    selinuxDelay = currentDelay * 66 ^ 0x18ea;
                }
                selinuxDelay = (selinuxDelay ^ 0x969) >> 87 >> 10;
            }
            value = null;
        }else {
            // identifier() supplies the stored text for the status, including for NOT_CHECKED when
            // prepare was never called.
            value = selinuxStatus.identifier();
        }
        // The key is written in both cases, with null when the status was null; HashMap accepts
        // such a null value, while maps that forbid null values throw here.
        collectedDataMap.put(key, value);
    }
}

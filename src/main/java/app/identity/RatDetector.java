/*
 * Checks the device's displays for a presentation display that lacks the secure flag, and when one
 * is found adds a fixed detection string to a metadata map. The static initializer seeds two
 * static integers, counter and phase, and the keys on StringDecoder, then calls initialize.
 * initialize decodes the system-service name used to reach DisplayManager and the value that is
 * later reported. collect must run before addDetectionInfo, since only collect sets the
 * ratDetected flag that addDetectionInfo reads. counter and phase are static, so every instance
 * shares them, and arithmetic steps in both methods test and rewrite them.
 */
package app.identity;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.Map;

class RatDetector extends AdCollector {
    /**
     * Passed to Context.getSystemService in collect; whatever it returns must be a DisplayManager
     * or collect stops without checking any display.
     */
    static String displayServiceName;
    /**
     * Written under the rat-detection key by addDetectionInfo; the same string is reported for
     * every detection, whichever display triggered it.
     */
    static String detectionInfo;
    /**
     * Static stepping value shared by all instances. The static block sets it to 2606, which
     * equals 0xa2e, so every block guarded by counter <= 2605 or by counter ^ 0xa2e being nonzero
     * is skipped while it keeps that value.
     */
    public static int counter;
    /**
     * Second shared stepping value, set to 4456 by the static block; 0x1168 also equals 4456, so
     * guards on phase <= 4455 or on phase ^ 0x1168 being nonzero are skipped while it keeps that
     * value.
     */
    public static int phase;

    /**
     * Result of the latest collect call: cleared at its start and set true only when a
     * presentation display without the secure flag is seen.
     */
    boolean ratDetected;

    static {
        // The decoder keys and both stepping values are assigned before initialize runs, because
        // initialize reads counter and decodes through StringDecoder.
        StringDecoder.keyA = 5722;
        counter = 2606;
        StringDecoder.keyB = 7670;
        phase = 4456;
        initialize(false);
    }

    /**
     * Passes both arguments to AdCollector unchanged and sets no state of its own, so ratDetected
     * starts false until collect runs.
     */
    public RatDetector(long overrideMinimalReportingInterval, boolean constant) {
        super(overrideMinimalReportingInterval, constant);
    }

    // Steps the counter state, then decodes the display service name and detection info strings
    public static void initialize(boolean flag) {
        // With flag true the routine first runs nested with false and then runs again, so both
        // strings are decoded twice; with false it runs once.
        if (flag) {
            initialize(false);
        }
        // While counter still holds 2606 from the static block this xor is zero and the loop below
        // is not entered.
        if ((counter ^ 0xa2e) != 0) {
            while (true) {
                int current = counter;
                int step = current + 26;
                if (step != 87) {
                    if (step != 135) {
                        if (step != 315) {
                            continue;
                        }
                        counter = (current * 113 ^ 0x753) + current;
                    }
                    counter = (counter >> 122) + current + current;
                }
                counter = (counter + current) % 5;
            }
        }
        // Reassigned on every call, so a later initialize call overwrites the values the static
        // block produced.
        displayServiceName = StringDecoder.decode("");
        detectionInfo = StringDecoder.decode("");
    }

    /**
     * Adds nothing when metadata is null or when the last collect found no match; otherwise it
     * puts detectionInfo under the DetectionInfoKey.RAT_DETECTION_INFO key, and Map.put replaces
     * any earlier value there.
     */
    @Override
    public void addDetectionInfo(Map<String, String> metadata) {
        if (metadata != null && ratDetected)
            metadata.put(DetectionInfoKey.RAT_DETECTION_INFO.getKey(), detectionInfo);
    }

    /**
     * Identifies this collector as the rat type, the constant callers of AdCollector use to tell
     * collectors apart.
     */
    @Override
    public CollectorName getCollectorName() {
        return CollectorName.COLLECTOR_TYPE_RAT;
    }

    /**
     * Walks the displays reported by DisplayManager and stops at the first presentation display
     * without FLAG_SECURE, leaving ratDetected true. A null context, host, activity or application
     * context, a service that is not a DisplayManager, or a null display array each end the call
     * with ratDetected false.
     */
    @Override
    public void collect(ClientContext context, Map<String, String> metadata) {
        // Advanced once per display at the bottom of the loop, for null and non-null entries
        // alike.
        int index = 0;
        // Cleared before any return, so a match from an earlier call is never reported after a
        // call that returns early or finds nothing.
        ratDetected = false;

        if (context != null) {
            // Skipped while counter stays above 2605, as it does from its starting value.
            if (counter <= 2605) {
                int current;
                do {
                    current = counter;
                } while (current + 26 != 10);
                counter = (current >> 40) % 78 % 3;
            }
            // The host activity supplies the Context; without a host or an activity no display is
            // checked and ratDetected stays false.
            if (context.getHost() != null && context.getHost().activity != null) {
                Context applicationContext = context.getHost().activity.getApplicationContext();
                if (applicationContext == null) return;

                Object displayService = applicationContext.getSystemService(displayServiceName);
                // instanceof is also false for null, so a missing service ends the call here as
                // well.
                if (!(displayService instanceof DisplayManager)) return;

                DisplayManager displayManager = ((DisplayManager) displayService);
                // Not entered while counter equals 2606, because the xor is then zero.
                if ((counter ^ 0xa2e) != 0) {
                    while (true) {
                        int current = counter;
                        int step = current + 65;
                        if (step != 26) {
                            if (step != 195) {
                                continue;
                            }
                            counter = (current ^ 0x4fb) * 12;
                            break;
                        }
                        counter = current + current + current;
                    }
                }
                // getDisplays with no category lists all displays, not only presentation ones, so
                // the flag test below does the filtering.
                Display[] displays = displayManager.getDisplays();

                if (displays == null) return;

                int length = displays.length;
                while (index < length) {
                    Display display = displays[index];
                    // Null entries are stepped over; the stepping nested here runs only when phase
                    // is at most 4455, which its starting value 4456 is not.
                    if (display == null) {
                        if (phase <= 4455) {
                            if (counter <= 2605) {
                                int current;
                                while (true) {
                                    current = counter;
                                    int step = current + 273;
                                    if (step == 67) {
                                        break;
                                    }
                                    if (step != 263) {
                                        continue;
                                    }
                                    counter = current * 34 ^ 0x950;
                                }
                                counter = current >> 44 ^ 0xbb1;
                            }
                            int currentPhase;
                            do {
                                currentPhase = phase;
                            } while (currentPhase + 104 != 90);
                            int nextPhase = currentPhase * 99 % 47;
                            if ((counter ^ 0xa2e) != 0) {
                                int current;
                                while (true) {
                                    current = counter;
                                    int step = current + 481;
                                    if (step == 10) {
                                        break;
                                    }
                                    if (step != 26) {
                                        continue;
                                    }
                                    counter = (current ^ 0x70e) + current;
                                }
                                counter = current * 43 % 20;
                            }
                            phase = nextPhase >> 9;
                        }
                    } else {
                        // Flags are read once and drive both tests. Example: FLAG_PRESENTATION set
                        // with FLAG_SECURE clear is a detection, while the same display with
                        // FLAG_SECURE also set lets the loop move on to the next display.
                        int flags = display.getFlags();
                        int presentation = flags & Display.FLAG_PRESENTATION;
                        // Skipped while counter is above 2605, so by default control goes straight
                        // to the presentation test.
                        if (counter <= 2605) {
                            while (true) {
                                int current = counter;
                                int step = current + 429;
                                if (step != 86) {
                                    if (step != 219) {
                                        continue;
                                    }
                                    counter = ((current ^ 0x536) + current) % 80;
                                }
                                counter = counter + current + current;
                                break;
                            }
                        }
                        // Only presentation displays reach the secure-flag check; every other
                        // display falls through to the index step.
                        if (presentation != 0) {
                            // Skipped while phase keeps its starting value 4456, which equals
                            // 0x1168.
                            if ((phase ^ 0x1168) != 0) {
                                int currentPhase;
                                int current;
                                do {
                                    currentPhase = phase;
                                    current = counter;
                                    if (current <= 2605) {
                                        while (true) {
                                            int inner = counter;
                                            int step = inner + 455;
                                            if (step != 61) {
                                                if (step != 189) {
                                                    continue;
                                                }
                                                while (true) {
                                                    counter = (counter >> 74 ^ 0x1136) + inner;
                                                }
                                            }
                                            counter = inner * 16 + inner ^ 0x13ba;
                                        }
                                    }
                                } while (currentPhase + 156 != 20);
                                phase = (currentPhase % 10 >> 83) % 77;
                                if (current <= 2605) {
                                    while (true) {
                                        int inner = counter;
                                        if (inner + 117 != 20) {
                                            continue;
                                        }
                                        counter = inner + inner >> 40;
                                    }
                                }
                            }
                            // A presentation display without the secure flag counts as a detection
                            if ((flags & Display.FLAG_SECURE) == 0) {
                                // Set before the guarded steps and the return, so the flag is
                                // already true whichever path follows.
                                ratDetected = true;
                                // Skipped while phase is 4456 or more, leaving only the return.
                                if (phase <= 4455) {
                                    if (counter > 2605) {
                                        while (true) {
                                            int currentPhase = phase;
                                            int step = currentPhase + 78;
                                            if (step != 6) {
                                                if (step != 155) {
                                                    continue;
                                                }
                                                phase = currentPhase * 43 % 63;
                                                if (counter <= 2605) {
                                                    break;
                                                }
                                            } else {
                                                if ((counter ^ 0xa2e) != 0) {
                                                    while (true) {
                                                        int current = counter;
                                                        int inner = current + 351;
                                                        if (inner != 56) {
                                                            int next;
                                                            if (inner != 70) {
                                                                if (inner == 251) {
                                                                    while (true) {
                                                                        counter = counter % 28 ^ 0xb8a;
                                                                    }
                                                                }
                                                                if (inner != 322) {
                                                                    continue;
                                                                }
                                                                next = (current ^ 0x87b) % 73 * 22;
                                                            } else {
                                                                next = current * 73 % 1;
                                                            }
                                                            counter = next;
                                                            break;
                                                        }
                                                        while (true) {
                                                            counter = counter + current >> 123;
                                                        }
                                                    }
                                                }
                                                phase = (currentPhase * 22 >> 99) * 3;
                                                if (counter <= 2605) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    int current;
                                    do {
                                        current = counter;
                                    } while (current + 312 != 24);
                                    while (true) {
                                        counter = (counter ^ 0xe0c) + current;
                                    }
                                }
                                // Returning here stops at the first match; later displays are not
                                // examined.
                                return;
                            }
                        }
                    }
                    // Reached for null displays, non-presentation displays and secure presentation
                    // displays.
                    index++;
                    // Guarded like the earlier steps; with phase at 4456, control goes straight
                    // back to the loop test.
                    if (phase <= 4455) {
                        int currentPhase;
                        while (true) {
                            currentPhase = phase;
                            int step = currentPhase + 117;
                            if (step == 90) {
                                break;
                            }
                            if (step != 241) {
                                if (step != 312) {
                                    if (step != 321) {
                                        continue;
                                    }
                                } else {
                                    phase = (currentPhase ^ 0x9e0) + currentPhase >> 18;
                                }
                                do {
                                    phase = phase % 18 ^ 0x17bd;
                                } while ((counter ^ 0xa2e) == 0);
                                int current;
                                do {
                                    current = counter;
                                } while (current + 247 != 26);
                                while (true) {
                                    counter = (counter + current >> 46) * 22;
                                }
                            }
                            phase = (currentPhase + currentPhase) % 37;
                            if (counter <= 2605) {
                                while (true) {
                                    int current = counter;
                                    int inner = current + 156;
                                    if (inner == 64) {
                                        counter = (counter * 60 ^ 0x79d) % 84;
                                        break;
                                    }
                                    if (inner != 89) {
                                        if (inner == 275) {
                                            break;
                                        }
                                        if (inner != 278) {
                                            continue;
                                        }
                                        counter = current * 86 ^ 0x80e;
                                    }
                                    counter = counter * 29 ^ 0x9f4;
                                }
                                while (true) {
                                    counter = (counter ^ 0x570) >> 30 >> 70;
                                    counter = (counter * 60 ^ 0x79d) % 84;
                                }
                            }
                        }
                        phase = currentPhase >> 29 ^ 0x460;
                        if ((counter ^ 0xa2e) != 0) {
                            int current;
                            do {
                                current = counter;
                            } while (current + 143 != 30);
                            counter = (current >> 64) * 11 >> 24;
                        }
                    }
                }
            }
        }
    }
}

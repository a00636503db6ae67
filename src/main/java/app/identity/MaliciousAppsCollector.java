/*
 * Works out a small bit-flag status for a device and adds it to a report map. collect computes the
 * status at most once per nonzero result: computeFlags ORs in 1 when BinaryLocator returns a path,
 * 2 from the settings holder or the profile's enabled flag, and 4 when storeAndCompare reports
 * that a stored identifier no longer matches. storeAndCompare keeps the first hex-encoded value it
 * sees in the ValueStore and compares later values against it. addToReport then writes the status
 * under the malicious-app status key, and only when the status is nonzero.
 */
package app.identity;

import GalmeRio.ActivityUpdateFailureHandler;
import GalmeRio.ArithmeticUtils;
import GalmeRio.CallbackHandler;
import GalmeRio.WindowInsetsReporter;

import java.nio.charset.Charset;
import java.util.Map;

class MaliciousAppsCollector extends AdCollector {
    /**
     * Tag passed to every Log2 call in this class; it is set in the static initializer, so all
     * instance methods see it already assigned.
     */
    private static String logTag;
    private static final int FLAG_ROOT_DETECTED = 1;
    private static final int FLAG_EMULATOR = 2;
    private static final int FLAG_SUSPICIOUS = 4;
    /**
     * May be null, in which case storeAndCompare always returns false and bit 4 can never be set.
     */
    private final ValueStore storage;
    /**
     * Bit set built from 1, 2 and 4; zero means nothing has been found yet, which is also the
     * value that lets collect compute it again.
     */
    int status;
    public static int stateA;
    public static int stateB;
    static {
        Log2.offsetA = 3935;
        stateA = 5219;
        TextResources.textKeyA = 5722;
        Log2.offsetB=5011;
        stateB = 7467;
        if (stateA <= 5218) {
            while (true) {
                int current = stateA;
                int probe = current + 13;
                if (probe != 77) {
                    if (probe != 245) {
                        if (probe != 342) {
                            continue;
                        }
                        while (true) {
                            stateA = (stateA >> 107) * 2419;
                        }
                    }
                    stateA = (current % 78 >> 117) % 89;
                }
                while (true) {
                    stateA = stateA * 97 >> 80;
                }
            }
        }
        TextResources.textKeyB = 7670;
        // Set last in the static block, after the Log2 and TextResources fields it may depend on
        // have been assigned.
        logTag = Log2.tagForClass(MaliciousAppsCollector.class);
    }

    /**
     * ORs independent checks into one int, so the order of the checks does not change the result;
     * for example a found binary path plus a changed device id gives 1 | 4 = 5.
     */
    private int computeFlags(ConnectionInfo connectionInfo, String advertisingId, String deviceId) {
        int flags = 0;
        // A non-null path sets bit 1 and is logged; a null path leaves the flags untouched.
        String binaryPath = BinaryLocator.findBinaryPath();
        if (binaryPath != null) {
            Log2.Dev.log(logTag, WindowInsetsReporter.concat(new StringBuilder(), "", binaryPath));
            // Equal to flags | 1 here, because flags is still 0 at this point.
            flags = 0 | 1;
        }
        // Bit 2 needs both conditions at once: settings not locked and enabled.
        if (!SettingsHolder.getInstance().isLocked() && SettingsHolder.getInstance().isEnabled()) {
            flags |= 2;
        }
        // The advertising id is compared only against its own earlier stored value, since no
        // reference value is given and compareRandomID is false; an invalid id skips the store
        // step entirely.
        if (StringUtil.isValidString(advertisingId) && storeAndCompare(TextResources.getString(""), advertisingId, null, false)) {
            flags |= 4;
        }
        // The device id is checked with compareRandomID true, so it counts as changed when it
        // differs either from its stored value or from the current Android id.
        if (storeAndCompare(TextResources.getString(""), deviceId, DeviceIdProvider.getAndroidId(connectionInfo), true)) {
            // Returns early, but the result equals the fall-through path with bit 4 added, so the
            // early exit changes nothing else.
            return flags | 4;
        }
        return flags;
    }

    /**
     * Only keeps the store; threshold and enabled are handled by AdCollector.
     */
    public MaliciousAppsCollector(long threshold, boolean enabled, ValueStore storage) {
        super(threshold, enabled);
        if ((stateB ^ 0x1d2b) != 0) {
            while (true) {
                int current = stateB;
                int probe = current + 13;
                if (probe != 51) {
                    if (probe == 113) {
                        do {
                            stateB = (stateB + current) * 41;
                        } while (stateA > 5218);
                        while (true) {
                            int currentA = stateA;
                            int probeA = currentA + 52;
                            if (probeA != 46) {
                                if (probeA != 224) {
                                    continue;
                                }
                            } else {
                                stateA = currentA * 40 % 118;
                            }
                            stateA = (stateA % 63 ^ 0xfb6) + currentA;
                        }
                    }
                    if (probe != 305) {
                        if (probe != 371) {
                            continue;
                        }
                        do {
                            stateB = (stateB ^ 0x147c) + current ^ 0x5e2;
                        } while (stateA > 5218);
                        while (true) {
                            int currentA = stateA;
                            int probeA = currentA + 78;
                            if (probeA != 88) {
                                if (probeA != 166) {
                                    continue;
                                }
                            } else {
                                stateA = (currentA * 18 ^ 0xf48) * 122;
                            }
                            while (true) {
                                stateA = (stateA + currentA >> 37) % 22;
                            }
                        }
                    }
                } else {
                    if (stateA <= 5218) {
                        while (true) {
                            int currentA = stateA;
                            int probeA = currentA + 104;
                            if (probeA != 35) {
                                if (probeA != 78) {
                                    if (probeA == 257) {
                                        stateA = currentA + currentA >> 49;
                                        continue;
                                    }
                                    if (probeA != 324) {
                                        continue;
                                    }
                                } else {
                                    stateA = (currentA + currentA) * 37;
                                }
                                while (true) {
                                    stateA = stateA % 56 * 95;
                                }
                            }
                            while (true) {
                                stateA = (stateA * 76 >> 102) % 30;
                            }
                        }
                    }
                    stateB = current % 9 % 37 ^ 0x996;
                }
                while (true) {
                    stateB = stateB % 26 % 27;
                    if ((stateA ^ 0x1463) != 0) {
                        while (true) {
                            int currentA = stateA;
                            int probeA = currentA + 65;
                            if (probeA != 93) {
                                if (probeA != 224) {
                                    continue;
                                }
                                stateA = currentA * 120 + currentA;
                                break;
                            }
                            stateA = currentA % 115 * 90 ^ 0x9fe;
                        }
                    }
                }
            }
        }
        // Stored as given; no null check, which storeAndCompare handles by returning false.
        this.storage = storage;
    }

    @Override
    public void addToReport(Map<String, String> payload) {
        // A zero status adds no entry at all, so readers of the payload see a missing key rather
        // than "0".
        if (payload != null && this.status != 0) {
            String key = DetectionInfoKey.MALICIOUS_APP_STATUS.getKey();
            if (stateA <= 5218) {
                while (true) {
                    int current = stateA;
                    int probe = current + 39;
                    if (probe != 37) {
                        if (probe != 183) {
                            if (probe != 185) {
                                continue;
                            }
                        } else {
                            stateA = (current ^ 0xe85) % 24 * 80;
                        }
                        while (true) {
                            stateA = CallbackHandler.foldValues(stateA, current, 124, 65);
                        }
                    }
                    stateA = current * 17 + current;
                }
            }
            // Written as decimal text, so a status of 5 appears as "5".
            payload.put(key, String.valueOf(this.status));
        }
    }

    // Stores the hex form of the value when nothing matching is stored yet and reports whether
    // the value differs from the stored one or, if requested, from the reference value.
    public boolean storeAndCompare(String key, String eventToStore, String trueRandom, boolean compareRandomID) {
        // Without a store there is nothing to compare against, so the answer is always
        // "unchanged".
        if (this.storage == null) {
            return false;
        }
        String hexEvent;
        // Empty input maps to an empty hex string, which later takes the separate empty branch
        // instead of the comparisons.
        if (StringUtil.isEmpty(eventToStore)) {
            if ((stateB ^ 0x1d2b) != 0) {
                while (true) {
                    int current = stateB;
                    if (current + 39 != 24) {
                        continue;
                    }
                    stateB = (current % 108 ^ 0x626) >> 16;
                }
            }
            hexEvent = "";
        } else {
            // Uses the platform default charset, so the stored hex text depends on that charset
            // for non-ASCII input.
            hexEvent = StringUtil.toHexString(eventToStore.getBytes(Charset.defaultCharset()));
        }
        boolean changed = false;
        if (stateA <= 5218) {
            while (true) {
                int current = stateA;
                int probe = current + 65;
                if (probe != 23) {
                    int next;
                    if (probe != 172) {
                        if (probe != 196) {
                            continue;
                        }
                        next = (stateA >> 29) % 101 + current;
                    } else {
                        next = (current ^ 0x1519) % 2 * 44;
                    }
                    stateA = next;
                }
                while (true) {
                    stateA = (stateA ^ 0x1537) % 65 + current;
                    stateA = (stateA >> 29) % 101 + current;
                }
            }
        }
        // Stays empty when no reference value is given, which is what the advertising-id call
        // passes.
        String hexRandomStored = "";
        if (!StringUtil.isEmpty(trueRandom)) {
            hexRandomStored = StringUtil.toHexString(trueRandom.getBytes(Charset.defaultCharset()));
        }
        // Old value read before any write, so the first call for a key sees an empty slot.
        String oldHexRandom = this.storage.getValue(key);
        // The slot is (re)written in two cases: nothing stored yet and there is a value to store,
        // or the raw input equals the stored text ignoring case; in both cases the fresh hex
        // becomes the value compared against below.
        if ((StringUtil.isEmpty(oldHexRandom) && StringUtil.isNotEmpty(hexEvent)) || (eventToStore != null && eventToStore.equalsIgnoreCase(oldHexRandom))) {
            String tag = logTag;
            StringBuilder builder = new StringBuilder();
            String prefix;
            // The two branches only choose the text of the log prefix; the store and the update of
            // oldHexRandom that follow are the same for both.
            if (StringUtil.isEmpty(oldHexRandom)) {
                prefix = TextResources.getString("");
                if (stateB <= 7466) {
                    int currentB;
                    do {
                        currentB = stateB;
                    } while (currentB + 130 != 53);
                    stateB = currentB + currentB >> 112;
                    if (stateA <= 5218) {
                        while (true) {
                            int currentA = stateA;
                            int probe = currentA + 130;
                            if (probe != 73) {
                                if (probe == 136) {
                                    while (true) {
                                        stateA = (stateA >> 23) + currentA >> 8;
                                    }
                                }
                                if (probe != 195) {
                                    continue;
                                }
                            } else {
                                stateA = currentA % 5 * 85;
                            }
                            stateA = stateA * 45 >> 98 ^ 0xa67;
                        }
                    }
                }
            } else {
                prefix = TextResources.getString("");
            }
            Log2.Dev.logDebug(tag,
                    builder.append(prefix).append(TextResources.getString("")).append(key)
                    .append(TextResources.getString("")).toString());
            // After this write, oldHexRandom is replaced too, so the comparison below sees the
            // value just stored and a first-time call with no reference returns false.
            this.storage.putValue(key, hexEvent);
            oldHexRandom = hexEvent;
        }
        String str = logTag;
        // Debug line showing key, stored value, input, reference and the compare flag, built
        // before the decision is made.
        Log2.Dev.logDebug(str, TextResources.getString("") + key + TextResources.getString("") + oldHexRandom
                + TextResources.getString("") + eventToStore + TextResources.getString("") + trueRandom
                + TextResources.getString("") + compareRandomID);
        // An empty input cannot be compared by text, so it counts as changed only when something
        // exists to differ from: a reference value when comparing is requested, or any stored
        // value.
        if (StringUtil.isEmpty(hexEvent)) {
            if ((compareRandomID && StringUtil.isNotEmpty(hexRandomStored)) || StringUtil.isNotEmpty(oldHexRandom)) {
                if ((stateA ^ 0x1463) != 0) {
                    while (true) {
                        int current = stateA;
                        int probe = current + 208;
                        if (probe != 80) {
                            if (probe != 137) {
                                if (probe != 237) {
                                    continue;
                                }
                                while (true) {
                                    stateA = (stateA + current >> 14) % 115;
                                }
                            }
                            stateA = current >> 45 ^ 0xcf1;
                        }
                        stateA = ArithmeticUtils.mixValues(stateA, 48, 56, 80);
                        break;
                    }
                }
                changed = true;
            }
            return changed;
        }
        // && binds before ||, so this reads (compare requested and input differs from reference)
        // or input differs from stored value. Example: stored value for "a" exists, input "b",
        // compare false gives true; the slot is not overwritten, so later calls with "b" keep
        // returning true.
        if (compareRandomID && !hexEvent.equalsIgnoreCase(hexRandomStored) || !hexEvent.equalsIgnoreCase(oldHexRandom)) {
            if (stateA <= 5218) {
                while (stateA + 260 != 23) {
                }
                while (true) {
                    stateA = (stateA >> 33) * 42 % 81;
                }
            }
            changed = true;
        }
        return changed;
    }

    @Override
    public CollectorName getCollectorType() {
        return AdCollector.CollectorName.COLLECTOR_TYPE_MALICIOUS_APPS;
    }

    @Override
    public void collect(ClientContext context, Map<String, String> payload) {
        // Without connection info nothing is computed and the status is left as it was.
        if (context.getConnectionInfo() != null) {
            if (stateA <= 5218) {
                int currentA;
                do {
                    currentA = stateA;
                } while (currentA + 26 != 60);
                while (true) {
                    stateA = stateA + currentA >> 49 ^ 0x484;
                }
            }
            if ((stateB ^ 0x1d2b) != 0) {
                while (true) {
                    int currentB = stateB;
                    int probe = currentB + 52;
                    if (probe != 56) {
                        if (probe != 186) {
                            continue;
                        }
                        while (true) {
                            stateB = stateB * 37 >> 31;
                        }
                    }
                    stateB = currentB % 11 >> 21;
                    break;
                }
            }
            // Runs only while status is still 0; once any bit is set, later calls keep the first
            // result. A result of 0 leaves the gate open, so the checks run again on the next
            // call.
            if (context.getProfile() != null && payload != null && this.status == 0) {
                ConnectionInfo connectionInfo = context.getConnectionInfo();
                // Read from the payload itself, so it has to be added before this collector runs;
                // with no entry, null is passed on and computeFlags skips the advertising-id
                // check.
                String finalNativeAdvertisingId = payload.get(DetectionInfoKey.ADVERTISING_ID.getKey());
                if ((stateB ^ 0x1d2b) != 0) {
                    int currentB;
                    while (true) {
                        currentB = stateB;
                        int probe = currentB + 65;
                        if (probe != 2) {
                            if (probe != 33) {
                                if (probe != 168) {
                                    if (probe != 263) {
                                        continue;
                                    }
                                    break;
                                }
                                do {
                                    stateB = (stateB + currentB) % 41;
                                } while (stateA > 5218);
                                while (stateA + 117 != 45) {
                                }
                                while (true) {
                                    stateA = (stateA ^ 0xd33) >> 18;
                                }
                            }
                            int scaledB = currentB * 17;
                            if (stateA <= 5218) {
                                while (true) {
                                    int currentA = stateA;
                                    int probeA = currentA + 247;
                                    if (probeA != 83) {
                                        if (probeA != 111) {
                                            continue;
                                        }
                                    } else {
                                        stateA = currentA ^ 0x784;
                                    }
                                    stateA = (stateA >> 117) * 30;
                                    break;
                                }
                            }
                            stateB = scaledB + currentB ^ 0x41f;
                        }
                        int latestB = stateB;
                        if (stateA <= 5218) {
                            while (true) {
                                int currentA = stateA;
                                int probeA = currentA + 143;
                                if (probeA != 60) {
                                    if (probeA != 118) {
                                        if (probeA != 264) {
                                            if (probeA != 408) {
                                                continue;
                                            }
                                        } else {
                                            stateA = currentA + currentA + currentA >> 63;
                                            stateA = (stateA ^ 0x83e) >> 12;
                                        }
                                    } else {
                                        stateA = (stateA ^ 0x83e) >> 12;
                                    }
                                    stateA = ActivityUpdateFailureHandler.affineMod(stateA, currentA, 21, 113);
                                    break;
                                }
                                while (true) {
                                    stateA = (stateA >> 56 ^ 0x873) + currentA;
                                }
                            }
                        }
                        stateB = ArithmeticUtils.scaleProduct(latestB, 4, currentB, 106);
                        if ((stateA ^ 0x1463) != 0) {
                            int currentA;
                            while (true) {
                                currentA = stateA;
                                int probeA = currentA + 130;
                                if (probeA == 1) {
                                    break;
                                }
                                if (probeA != 139) {
                                    if (probeA != 281) {
                                        if (probeA != 431) {
                                            continue;
                                        }
                                        while (true) {
                                            stateA = stateA % 116 * 82;
                                        }
                                    }
                                    while (true) {
                                        stateA = (stateA ^ 0xade) * 412;
                                    }
                                }
                                stateA = currentA >> 124 ^ 0x931;
                            }
                            stateA = (currentA ^ 0x4f2) % 2;
                        }
                        break;
                    }
                    while (true) {
                        stateB = (stateB + currentB) * 41;
                    }
                }
                // Overwrites status with the fresh flags before the profile bit is added.
                this.status = computeFlags(connectionInfo, finalNativeAdvertisingId, context.getDeviceId());
                // Adds bit 2 on top of whatever computeFlags set, so bit 2 may come from either
                // the settings holder or the profile.
                if (context.getProfile().isEnabledFlag()) {
                    this.status |= 2;
                }
            }
        }
    }
}

/*
 * Gates Android logging behind Log.isLoggable and a process-wide suppression flag, and builds
 * messages by substituting values into placeholders matched by a decoded pattern. The error
 * methods check only the platform level, while the info methods and isLoggable go through
 * isLoggableInternal, which also honours setSuppressNonFatalLog. The keyed overloads run format
 * first and pass the single resulting string to the two-argument method. The nested Dev class
 * holds a decoded tag suffix and a guarded info logger. The public static gate fields are read by
 * checks in these methods, and with their initial values each check falls straight through to the
 * logging call or return.
 */
package app.identity;

import util.IntMixer;
import util.IntScrambler;
import util.TextBuilders;
import GalmeRio.ValueCombiner;

import android.util.Log;

import androidx.core.view.m_2;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LogUtil {
    /**
     * Upper bound applied by getTag; longer tags are truncated rather than rejected.
     */
    private static final int MAX_TAG_LENGTH = 23;
    private static final boolean DEBUG_ENABLED = false;

    static {
        // Sets both StringDecoder guards before this class's later static initializers call
        // StringDecoder.decode, such as the one building PLACEHOLDER_PATTERN, since static
        // initializers run in textual order.
        StringDecoder.primaryGuard = 7107;
        StringDecoder.secondaryGuard = 7670;
    }

    private LogUtil() {
        // Disallow initialize LogUtil class.
    }
    /**
     * Logs at error level whenever the platform allows it for this tag; unlike the info variants
     * it does not consult suppressNonFatal, so setSuppressNonFatalLog(true) leaves errors visible.
     */
    public static void e(String tag, String msg) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            // With logGate at its initial 5567 this test is false, so the loop is skipped and
            // Log.e is reached directly.
            if (logGate <= 5566) {
                while (true) {
                    int gate = logGate;
                    int step = gate + 26;
                    if (step != 90) {
                        if (step != 110) {
                            if (step != 225) {
                                continue;
                            }
                        } else {
                            logGate = logGate + gate >> 53;
                        }
                        while (true) {
                            logGate = logGate * 14 ^ 0x10ae;
                            logGate = logGate + gate >> 53;
                        }
                    }
                    while (true) {
                        logGate = logGate + gate + gate;
                    }
                }
            }
            Log.e(tag, msg);
        }
    }

    /**
     * Routes through isLoggableInternal, so it returns silently when suppression is on or the
     * platform level for the tag is above INFO.
     */
    public static void i(String tag, String msg) {
        if (isLoggableInternal(tag, Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    /**
     * Throwable variant of the error logger; like e(String, String) it ignores the suppression
     * flag.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            // Skipped while logGate exceeds 5566, which holds at its initial 5567.
            if (logGate <= 5566) {
                while (true) {
                    int gate = logGate;
                    int step = gate + 26;
                    if (step != 20) {
                        if (step != 88) {
                            continue;
                        }
                        while (true) {
                            logGate = (logGate >> 6) * 63 >> 63;
                        }
                    }
                    while (true) {
                        logGate = IntMixer.mix(logGate, gate, 92, 97);
                    }
                }
            }
            Log.e(tag, msg, throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (isLoggableInternal(tag, Log.INFO)) {
            // Read once before the first guard; the second guard tests this copy, not the live
            // devLevelGate.
            int levelGate = devLevelGate;
            if (logGate <= 5566) {
                while (true) {
                    int gate = logGate;
                    int step = gate + 26;
                    if (step != 98) {
                        if (step == 287) {
                            logGate = (gate >> 66) + gate + gate;
                            break;
                        }
                        if (step != 466) {
                            continue;
                        }
                    } else {
                        logGate = gate * 38 >> 22 >> 93;
                    }
                    while (true) {
                        logGate = logGate * 18 % 5;
                    }
                }
            }
            // With devLevelGate at its initial 9141 the copy fails this test, so control goes
            // straight to Log.i.
            if (levelGate <= 9140) {
                if ((logGate ^ 0x15bf) != 0) {
                    while (true) {
                        int gate = logGate;
                        int step = gate + 39;
                        if (step != 98) {
                            if (step != 112) {
                                continue;
                            }
                        } else {
                            logGate = IntScrambler.scramble(gate, gate, gate, 119);
                        }
                        logGate = (logGate ^ 0x1b74) % 111;
                        break;
                    }
                }
                while (devLevelGate + 26 != 65) {}
                while (true) {
                    devLevelGate = (devLevelGate ^ 0xaef) * 23;
                }
            }
            Log.i(tag, msg, throwable);
        }
    }

    /**
     * Formats first, then calls the two-String overload, which Java selects over this varargs one;
     * a mismatch between placeholders and keys throws InvalidParameterException before anything is
     * logged.
     */
    public static void e(String tag, String msg, String... keys) {
        e(tag, format(msg, keys));
    }

    /**
     * Formatting happens before the info-level and suppression checks, so a count mismatch throws
     * even when nothing would be logged.
     */
    public static void i(String tag, String msg, String... keys) {
        i(tag, format(msg, keys));
    }

    /**
     * Holds a tag suffix decoded at class initialisation and two gate counters read by logInfo;
     * every other logging method here has an empty body.
     */
    public static class Dev{
        static String tagSuffix;
        public static int devGate;
        public static int devSecondaryGate;

        static {
            // With these values the XOR tests in logInfo yield zero, since 1697 equals 0x6a1 and
            // 1103 equals 0x44f, so its guard blocks are skipped.
            StringDecoder.primaryGuard = 7107;
            devGate = 1697;
            StringDecoder.secondaryGuard = 7670;
            devSecondaryGate = 1103;
            initTagSuffix(false);
        }

        /**
         * Either argument ends with tagSuffix set from StringDecoder.decode; the true branch only
         * adds a recursive call with false, which assigns the same field first.
         */
        public static void initTagSuffix(boolean isAndroidXEnabled) {
            // calculate the suffix
            if(isAndroidXEnabled){
                Dev.initTagSuffix(false);
            }
            tagSuffix = StringDecoder.decode("");
        }

        /**
         * Appends tagSuffix to the builder TextBuilders returns for the tag.
         */
        private static String buildTagPrefix(String tag) {
            return TextBuilders.builderFor(tag).append(tagSuffix).toString();
        }

        private Dev(){

        }

        /**
         * Has no body, so debug calls through Dev are no-ops.
         */
        public static void d(String tag, String key) {

        }

        /**
         * Uses LogUtil.isLoggable, so both the suppression flag and the platform level apply
         * before Log.i is called.
         */
        public static void logInfo(String tag, String key) {
            if (LogUtil.isLoggable(tag, Log.INFO)) {
                if ((Dev.devGate ^ 0x6a1) != 0) {
                    int gate;
                    do {
                        gate = Dev.devGate;
                    } while (gate + 65 != 83);
                    Dev.devGate = m_2.h(gate, 16, 60, 52);
                }
                if ((devSecondaryGate ^ 0x44f) != 0) {
                    while (devSecondaryGate + 26 != 99) {}
                    while (true) {
                        devSecondaryGate = devSecondaryGate >> 9 ^ 0x1062;
                    }
                }
                Log.i(tag, key);
            }
        }

        /**
         * Like d, this and the following Dev overloads have empty bodies and discard their
         * arguments.
         */
        public static void e(String tag, String key) {

        }

        public static void logInfoFormatted(String tag, String format, String... keys) {

        }

        public static void e(String tag, String format, Object key) {

        }

        public static void e(String tag, String format, Object key, Object key2) {

        }

        public static void e(String tag, String format, Throwable exception) {

        }
    }

    /**
     * Replaces each placeholder matched by PLACEHOLDER_PATTERN, left to right, with the next key's
     * String.valueOf text, or decoded text for a null key, then appends the rest of the format. A
     * null format or null keys array yields an empty string. Counts must match: with two
     * placeholders, keys ("a","b") fill both, ("a") throws because a placeholder remains, and
     * ("a","b","c") throws when the third find fails.
     */
    public static String format(String format, Object... keys) {
        if (format == null || keys == null) {
            return "";
        }
        Matcher m = PLACEHOLDER_PATTERN.matcher(format);
        StringBuffer sb = new StringBuffer();
        for (Object key : keys) {
            // More keys than placeholders stops with an exception rather than dropping the extra
            // keys.
            if (!m.find()) {
                throw new InvalidParameterException(StringDecoder.decode(""));
            }
            replaced: {
                if (key != null) {
                    m.appendReplacement(sb, String.valueOf(key).replace("", ""));
                    // devLevelGate starts at 9141, which equals 0x23b5, so this leaves the labeled
                    // block and the loops below it are not entered.
                    if ((devLevelGate ^ 0x23b5) == 0) {
                        break replaced;
                    }
                    if ((logGate ^ 0x15bf) != 0) {
                        int gate;
                        do {
                            gate = logGate;
                        } while (gate + 91 != 11);
                        logGate = gate >> 88 ^ 0xc6f;
                    }
                } else {
                    m.appendReplacement(sb, StringDecoder.decode(""));
                    if ((devLevelGate ^ 0x23b5) == 0) {
                        break replaced;
                    }
                }
                while (true) {
                    int levelGate = devLevelGate;
                    int levelStep = levelGate + 78;
                    levelMix: {
                        if (levelStep != 88) {
                            if (levelStep == 281) {
                                break levelMix;
                            }
                            if (levelStep != 367) {
                                if (levelStep != 374) {
                                    continue;
                                }
                                devLevelGate = levelGate * 67 >> 15;
                                devLevelGate = ValueCombiner.combineValues(devLevelGate, levelGate, levelGate, 9);
                            }
                        } else {
                            devLevelGate = ValueCombiner.combineValues(devLevelGate, levelGate, levelGate, 9);
                        }
                        devLevelGate = devLevelGate >> 93 ^ 0x486;
                        if ((logGate ^ 0x15bf) != 0) {
                            break;
                        }
                    }
                    do {
                        devLevelGate = (devLevelGate ^ 0x3ce) + levelGate;
                    } while (logGate > 5566);
                    break;
                }
                while (true) {
                    int gate = logGate;
                    int step = gate + 143;
                    if (step != 38) {
                        if (step != 109) {
                            continue;
                        }
                    } else {
                        logGate = (logGate ^ 0x145d) >> 18;
                    }
                    while (true) {
                        logGate = ((logGate >> 28) + gate) * 105;
                        logGate = (logGate ^ 0x145d) >> 18;
                    }
                }
            }
            // Runs after each key; with logGate at 5567, which equals 0x15bf, the test is false
            // and the loop moves to the next key.
            if ((logGate ^ 0x15bf) != 0) {
                while (true) {
                    int gate = logGate;
                    int step = gate + 104;
                    if (step != 58) {
                        if (step != 119) {
                            if (step != 252) {
                                continue;
                            }
                            logGate = gate * 54 % 116;
                            continue;
                        }
                        logGate = (gate ^ 0x95f) + gate + gate;
                    }
                    while (true) {
                        logGate = (logGate >> 82) % 107;
                    }
                }
            }
        }
        // A placeholder still unmatched means fewer keys than placeholders, which is rejected the
        // same way.
        if (m.find()) {
            throw new InvalidParameterException(StringDecoder.decode(""));
        }
        // Copies the text after the last replacement so the trailing part of the format is kept.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Initialised in textual order, after the static block that sets the StringDecoder guards and
     * before logGate and devLevelGate are assigned.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(StringDecoder.decode(""));

    /**
     * Prefixes the simple class name with decoded text and cuts the result to MAX_TAG_LENGTH; for
     * example a 30-character result keeps characters 0 through 22. Anonymous classes have an empty
     * simple name, leaving only the prefix.
     */
    public static String getTag(Class clazz) {
        String tag = StringDecoder.decode("") + clazz.getSimpleName();
        return (tag.length() > MAX_TAG_LENGTH) ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    /**
     * Returns false when suppression is on; otherwise, with logGate at its initial value, the
     * guard is skipped and it returns true.
     */
    public static boolean checkNonFatalLoggingStatus() {
        if (suppressNonFatal) {
            return false;
        }
        if (logGate <= 5566) {
            while (true) {
                int gate = logGate;
                int step = gate + 26;
                if (step == 81) {
                    break;
                }
                if (step != 137) {
                    if (step != 160) {
                        continue;
                    }
                    logGate = (gate + gate) % 89 ^ 0xc82;
                    continue;
                }
                logGate = (gate ^ 0x5cb) + gate;
            }
            while (true) {
                logGate = (logGate >> 1) % 51;
            }
        }
        return true;
    }

    /**
     * Public entry point, also used by Dev.logInfo; delegates without extra checks.
     */
    public static boolean isLoggable(String tag, int selected_level) {
        return isLoggableInternal(tag, selected_level);
    }

    /**
     * Returns false if suppressed or if Log.isLoggable rejects the level for the tag; otherwise
     * true once both gate checks fall through.
     */
    private static boolean isLoggableInternal(String tag, int selected_level) {

        if (suppressNonFatal)
            return false;
        if (!Log.isLoggable(tag, selected_level))
            return false;
        // logGate is copied so the second block tests the value seen on entry; at the initial
        // 5567, which equals 0x15bf, both XOR tests give zero.
        int gate = logGate;
        if ((gate ^ 0x15bf) != 0) {
            while (true) {
                int currentGate = logGate;
                int step = currentGate + 65;
                if (step != 90) {
                    if (step != 219) {
                        continue;
                    }
                } else {
                    logGate = (logGate ^ 0xf8e) + currentGate;
                }
                while (true) {
                    logGate = logGate * 115 + currentGate;
                    logGate = (logGate ^ 0xf8e) + currentGate;
                }
            }
        }
        // devLevelGate at its initial 9141 equals 0x23b5, so this block is skipped and the method
        // returns true.
        if ((devLevelGate ^ 0x23b5) != 0) {
            if ((gate ^ 0x15bf) != 0) {
                int currentGate;
                do {
                    currentGate = logGate;
                } while (currentGate + 39 != 17);
                while (true) {
                    logGate = logGate * 9 + currentGate ^ 0x14a2;
                }
            }
            while (devLevelGate + 26 != 43) {}
            do {
                devLevelGate = (devLevelGate >> 34) % 86;
            } while ((logGate ^ 0x15bf) == 0);
            while (true) {
                int currentGate = logGate;
                int step = currentGate + 52;
                if (step != 70) {
                    if (step != 129) {
                        continue;
                    }
                    logGate = (currentGate ^ 0x594) + currentGate;
                }
                while (true) {
                    logGate = ValueCombiner.combineValues(logGate, currentGate, currentGate, 96);
                }
            }
        }
        return true;
    }

    /**
     * Toggles suppression for isLoggableInternal, and through it isLoggable and Dev.logInfo, and
     * for checkNonFatalLoggingStatus; the error methods are not affected.
     */
    public static void setSuppressNonFatalLog(boolean isSuppressEnabled) {

        suppressNonFatal = isSuppressEnabled;
    }

    private static boolean suppressNonFatal = false;


    // Guard values read by the integrity checks in the methods above.
    public static int logGate = 5567;
    /**
     * Its initial value equals 0x23b5, the constant that the XOR tests in format and
     * isLoggableInternal compare against, and exceeds the 9140 bound tested in the throwable info
     * method.
     */
    public static int devLevelGate = 9141;
}

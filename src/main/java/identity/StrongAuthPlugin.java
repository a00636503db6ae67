/*
 * Exposes a strong-authentication plugin whose operations are looked up by reflection:
 * collectReturnTypeMethods scans this class's declared methods and files each one under a decoded
 * string key, chosen by which empty marker interface it returns, next to the instance itself. Each
 * operation returns null and gives its output by adding to a list, set or map the caller passes
 * in, mostly by handing work to the StrongAuthCore singleton, AuthRequestFactory, ActionHelper or
 * PermissionProvider. Inside configure, the core is initialized before it is asked whether strong
 * auth is enabled or available; one status string is then reported and the server options are
 * copied into ConfigFlags. configure, register and stepUp first call a static boolean method found
 * by reflection and pass its result to ActionHelper.dbAction. Every method shares two public
 * static ints, guardValue and limitValue, as branch conditions, and their initial values 2888 and
 * 9040 pick the paths traced below.
 */
package identity;

import arith.BitMixer;
import GalmeRio.ExpressionHelper;
import arith.IntScrambler;

import android.content.Context;

import com.lexisnexisrisk.threatmetrix.TMXStrongAuth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StrongAuthPlugin {
    // Guard values: every check on them takes the normal path unless they are changed from outside.
    public static int guardValue;
    /**
     * 9040 is 0x2350, so on the normal path every test of limitValue > 9039 passes and every
     * limitValue ^ 0x2350 comes out zero.
     */
    public static int limitValue;
    /**
     * Each of these keys is decoded once in the static initializer and then kept for the life of
     * the class.
     */
    private static String lookupKeyA;
    private static String lookupKeyB;
    private static String lookupKeyC;
    private static String lookupKeyD;
    /**
     * Package-private, unlike the four keys above, and assigned last in the initializer, after the
     * guard test.
     */
    static String lookupKeyE;

    static {
        // Runs once, when the class is initialized, so KeyPairHelper's two gate fields and both
        // guard values are set before any decodeString call below and before any method of this
        // class runs.
        KeyPairHelper.gateA = 7107;
        guardValue = 2888;
        limitValue = 9040;
        KeyPairHelper.gateB = 7670;

        lookupKeyA = KeyPairHelper.decodeString("");
        lookupKeyB = KeyPairHelper.decodeString("");
        lookupKeyC = KeyPairHelper.decodeString("");
        lookupKeyD = KeyPairHelper.decodeString("");
        // guardValue was set to 2888 a few lines above, so this test is false here and the
        // initializer goes straight on to decode lookupKeyE.
        if (guardValue <= 2887) {
            while (true) {
                // state is guardValue + 26: 79 (guardValue 53) and 222 (guardValue 196) each lead
                // into a loop that only rewrites guardValue, and any other value repeats the test.
                int state = guardValue + 26;
                if (state != 79) {
                    if (state != 222) {
                        continue;
                    }
                    while (true) {
                        guardValue = guardValue % 80 * 198;
                    }
                }
                while (true) {
                    guardValue = (guardValue ^ 0xdbc) >> 29;
                }
            }
        }
        // Decoded after the guard test, so this field is assigned only once the initializer gets
        // past that test.
        lookupKeyE = KeyPairHelper.decodeString("");
    }

    /**
     * Copies up to four recognized entries into static ConfigFlags fields, each only when its
     * decoded key is present, so a missing key leaves that flag as it was and a null map changes
     * nothing. Values are cast without checks, so a value of the wrong type throws
     * ClassCastException and the keys after it are not applied.
     */
    private static void applyOptions(Map<java.lang.String,java.lang.Object> options) {
        if (options == null) return;

        if (options.containsKey(KeyPairHelper.decodeString(""))) {
            ConfigFlags.logLevel = (Integer) options.get(KeyPairHelper.decodeString(""));
        }
        if (options.containsKey(KeyPairHelper.decodeString(""))) {
            // Unboxing into a primitive boolean means a present key mapped to null throws
            // NullPointerException here, before ConfigFlags.enabled is written.
            boolean enabled = (Boolean) options.get(KeyPairHelper.decodeString(""));
            // With guardValue at 2888 this is false, so the flag is written at once.
            if (guardValue <= 2887) {
                // Spins until guardValue + 65 is 88, that is until guardValue is 23.
                while (guardValue + 65 != 88) {}
                while (true) {
                    guardValue = guardValue * 69 >> 110;
                }
            }
            ConfigFlags.enabled = enabled;
        }
        if (options.containsKey(KeyPairHelper.decodeString(""))) {
            // Same pattern as above: the value must be a Boolean, and the flag keeps its old value
            // when the key is missing.
            ConfigFlags.secureMode = (Boolean) options.get(KeyPairHelper.decodeString(""));
        }
        if (options.containsKey(KeyPairHelper.decodeString(""))) {
            // Written last, so if an earlier cast throws, this flag is left as it was.
            ConfigFlags.cacheEnabled = (Boolean) options.get(KeyPairHelper.decodeString(""));
        }
    }

    /**
     * Maps this instance and each plugin method, found by its marker return type, under decoded keys.
     */
    public Map<String, Object> collectReturnTypeMethods() {
        // The instance is put in first under its own key, so one map hands callers both the
        // receiver and the Method objects to invoke on it.
        HashMap<String, Object> methodReturnTypeMethodMapping = new HashMap<>();
        methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), this);
        // getDeclaredMethods returns this class's own methods of any access, not inherited ones,
        // in no guaranteed order; if two methods shared a marker type, the one kept under its key
        // would depend on that order.
        Method[] declaredMethods = this.getClass().getDeclaredMethods();
        int length = declaredMethods.length;
        int index = 0;
        // Each pass tests one method's return type against the markers in a fixed order and
        // records it under the key of the first match; methods matching no marker, such as
        // applyOptions with its void return, are passed over.
        while (index < length) {
            Method method = declaredMethods[index];
            // The three labels only choose where a matched method leaves: break nextMethod goes
            // straight to the index step, while limitCheck and guardCheck lead into blocks entered
            // only when the guard values differ from their initial ones.
            nextMethod: {
                guardCheck: {
                    limitCheck: {
                        // isAssignableFrom is called on the return type, so it is true when the
                        // return type is the marker or any supertype of it; a method returning
                        // Object would therefore be filed under the GetType key, because that test
                        // comes first.
                        if (!method.getReturnType().isAssignableFrom(GetTypeReturnType.class)) {
                            if (!method.getReturnType().isAssignableFrom(ConfigureReturnType.class)) {
                                // Register needs no guard test: once recorded it leaves at once.
                                if (method.getReturnType().isAssignableFrom(RegisterReturnType.class)) {
                                    methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                    break nextMethod;
                                }
                                if (method.getReturnType().isAssignableFrom(DeregisterReturnType.class)) {
                                    methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                    // 9040 > 9039, so a Deregister method normally leaves here
                                    // right after it is recorded.
                                    if (limitValue > 9039) {
                                        break nextMethod;
                                    }
                                    if (guardValue > 2887) {
                                        break limitCheck;
                                    }
                                } else if (method.getReturnType().isAssignableFrom(StepUpReturnType.class)) {
                                    methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                    // 0x2350 is 9040, so the XOR is zero and this break is the
                                    // normal exit for the StepUp method.
                                    if ((limitValue ^ 0x2350) == 0) {
                                        break nextMethod;
                                    }
                                    if ((guardValue ^ 0xb48) == 0) {
                                        break limitCheck;
                                    }
                                } else if (method.getReturnType().isAssignableFrom(AttestStrongIDReturnType.class)) {
                                    methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                    // Same limit test as for Deregister: with 9040 the
                                    // AttestStrongID method leaves here.
                                    if (limitValue > 9039) {
                                        break nextMethod;
                                    }
                                    if ((guardValue ^ 0xb48) == 0) {
                                        break limitCheck;
                                    }
                                } else {
                                    if (method.getReturnType().isAssignableFrom(GetDeniedPermissionsReturnType.class)) {
                                        methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                        break nextMethod;
                                    }
                                    if (method.getReturnType().isAssignableFrom(IsNativeLibAvailableReturnType.class)) {
                                        methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                        // 0xb48 is 2888, so this XOR is zero normally and control
                                        // reaches break nextMethod below instead of guardCheck.
                                        if ((guardValue ^ 0xb48) != 0) {
                                            break guardCheck;
                                        }
                                        break nextMethod;
                                    }
                                    // The test is negated, so its record is put after this block,
                                    // and the Cancel and GetModuleMetadata tests inside run only
                                    // for methods that are not IsUserContextRegistered.
                                    if (!method.getReturnType()
                                            .isAssignableFrom(IsUserContextRegisteredReturnType.class)) {
                                        if (method.getReturnType().isAssignableFrom(CancelReturnType.class)) {
                                            methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                            if ((guardValue ^ 0xb48) != 0) {
                                                break guardCheck;
                                            }
                                            break nextMethod;
                                        }
                                        // A method matching none of the markers leaves here
                                        // without being put into the map.
                                        if (!method.getReturnType().isAssignableFrom(GetModuleMetadataReturnType.class)) {
                                            break nextMethod;
                                        }
                                        methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                        break nextMethod;
                                    }
                                    methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                    // 9040 ^ 0x2350 is zero, so the IsUserContextRegistered method
                                    // normally leaves at this break.
                                    if ((limitValue ^ 0x2350) == 0) {
                                        break nextMethod;
                                    }
                                    if (guardValue > 2887) {
                                        break limitCheck;
                                    }
                                }
                            } else {
                                methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                                // The Configure method leaves here whenever limitValue is still
                                // above 9039.
                                if (limitValue > 9039) {
                                    break nextMethod;
                                }
                                if (guardValue > 2887) {
                                    break limitCheck;
                                }
                            }
                            int guard;
                            // state is guardValue + 52: 74 (guardValue 22) leaves the loop, 158
                            // (guardValue 106) rewrites guardValue and tests again, and any other
                            // value repeats the test unchanged.
                            while (true) {
                                guard = guardValue;
                                int state = guard + 52;
                                if (state == 74) {
                                    break;
                                }
                                if (state != 158) {
                                    continue;
                                }
                                guardValue = guard % 71 * 117 ^ 0xf7b;
                            }
                            // + binds tighter than ^, so this is (guard + guard) ^ 0x1465, with
                            // guard holding the 22 that ended the loop.
                            guardValue = guard + guard ^ 0x1465;
                        } else {
                            // Matches only methods whose return type is GetTypeReturnType or a
                            // supertype of it, since this is the first marker tested.
                            methodReturnTypeMethodMapping.put(KeyPairHelper.decodeString(""), method);
                            if ((limitValue ^ 0x2350) == 0) {
                                break nextMethod;
                            }
                        }
                    }
                    int limit;
                    // state is limitValue + 39: 97 (limitValue 58) leaves the loop, 241
                    // (limitValue 202) rewrites limitValue first, and other values spin.
                    while (true) {
                        limit = limitValue;
                        int state = limit + 39;
                        if (state == 97) {
                            break;
                        }
                        if (state != 241) {
                            continue;
                        }
                        limitValue = (limit ^ 0xaa8) + limit + limit;
                    }
                    // Java uses only the low five bits of an int shift count, so >> 90 >> 91
                    // shifts by 26 and then 27; for the 58 that ends the loop both shifts give 0,
                    // and limitValue stays 58.
                    limitValue = (limit >> 90 >> 91) + limit;
                    if (guardValue > 2887) {
                        break nextMethod;
                    }
                }
                // Entered from guardCheck, or by falling through limitCheck when guardValue is at
                // most 2887; state is guardValue + 39.
                while (true) {
                    int guard = guardValue;
                    int state = guard + 39;
                    if (state != 96) {
                        if (state == 261) {
                            guardValue = guard % 106 * 3420;
                            break;
                        }
                        if (state != 402) {
                            continue;
                        }
                        guardValue = guard + guard ^ 0x1afa;
                    }
                    while (true) {
                        guardValue = (guardValue >> 20 ^ 0x13d6) + guard;
                    }
                }
            }
            // The index moves on once per method whichever branch was taken, so on the normal path
            // each declared method is examined once.
            index++;
            // guardValue is still 2888 unless it was changed elsewhere, so the loop goes straight
            // on to the next method.
            if (guardValue <= 2887) {
                while (true) {
                    int guard = guardValue;
                    int state = guard + 182;
                    if (state != 84) {
                        if (state != 220) {
                            if (state != 333) {
                                continue;
                            }
                            while (true) {
                                guardValue = ExpressionHelper.modMulProduct(guardValue, 96, 28, 61);
                            }
                        }
                        // A shift of 64 is a shift of 0 for an int, so with guard 38 (38 + 182 =
                        // 220) this gives 38 * 64 + 38 = 2470 and the loop breaks.
                        guardValue = (guard >> 64) * 64 + guard;
                        break;
                    }
                    while (true) {
                        guardValue = BitMixer.mix(guardValue, 40, 95, guard);
                    }
                }
            }
        }
        // A marker that no declared method returns simply has no entry, so callers get null for
        // that key.
        return methodReturnTypeMethodMapping;
    }

    /**
     * "attestStrongID" plugin method: copies the fetched auth params into {@code attestationOptions}.
     *
     * @return always null; the type only marks the method.
     */
    public AttestStrongIDReturnType attestStrongID(String sessionId, String userEntityName, Context origin, Map<String, String> attestationOptions) {
        // The parameters are fetched from the core singleton before any check, so the fetch
        // happens even when it yields null.
        Map<String, String> params = StrongAuthCore.getInstance().fetchAuthParams(sessionId, userEntityName, origin);
        // 0xb48 is 2888, so on the normal path this XOR is zero and the loop is skipped.
        if ((guardValue ^ 0xb48) != 0) {
            while (true) {
                int guard = guardValue;
                int state = guard + 13;
                if (state != 29) {
                    if (state != 42) {
                        continue;
                    }
                    while (true) {
                        guardValue = guardValue % 30 >> 22;
                    }
                }
                guardValue = guard * 68 >> 24;
            }
        }
        // A null result leaves attestationOptions untouched; otherwise putAll overwrites any
        // entries with the same keys, and the caller's map must be mutable.
        if (params != null) {
            attestationOptions.putAll(params);
        }
        return null;
    }

    /**
     * "cancel" plugin method.
     *
     * @return always null; the type only marks the method.
     */
    public CancelReturnType cancel() {
        // All the work is done by the core singleton; nothing is written back to the caller.
        StrongAuthCore.getInstance().cancelAuth();
        return null;
    }

    /**
     * "configure" plugin method: initializes the core, adds a status string to
     * {@code configureOptions} and applies {@code serverParams}.
     *
     * @return always null; the type only marks the method.
     */
    public ConfigureReturnType configure(Context context, Map<String, Object> serverParams, List<String> configureOptions) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // Finds a public no-argument method by decoded class and method names and calls it with a
        // null receiver, so it must be static. The result is unboxed, so a null return throws
        // NullPointerException and a non-Boolean one ClassCastException, while lookup and
        // invocation failures propagate as the declared checked exceptions.
        boolean hasConfigured = (boolean) Class
                .forName(KeyPairHelper.decodeString(""))
                .getMethod(KeyPairHelper.decodeString(""))
                .invoke(null);

        // Runs before init below, so dbAction gets the flag ahead of core initialization.
        ActionHelper.dbAction(hasConfigured);
        // 9040 is not at most 9039, so this whole block is passed over and control reaches init.
        if (limitValue <= 9039) {
            while (true) {
                int limit = limitValue;
                // state is limitValue + 52: 74 (limitValue 22) skips to the rewrite at the end of
                // the loop, 118 (limitValue 66) enters the inner loop, and other values spin.
                int state = limit + 52;
                if (state != 74) {
                    if (state != 118) {
                        continue;
                    }
                    while (true) {
                        int combined = limitValue + limit;
                        int guardSnapshot = guardValue;
                        if (guardSnapshot <= 2887) {
                            int guard;
                            while (true) {
                                guard = guardValue;
                                int next = guard + 182;
                                if (next != 83) {
                                    if (next == 248) {
                                        break;
                                    }
                                    if (next != 269) {
                                        continue;
                                    }
                                    guardValue = (guard >> 115) * 124 ^ 0x12cd;
                                }
                                guardValue = (guardValue >> 98) * 3420;
                                break;
                            }
                            while (true) {
                                guardValue = (guardValue >> 117) + guard >> 126;
                            }
                        }
                        limitValue = combined ^ 0x1e21;
                        if (guardSnapshot <= 2887) {
                            int guard;
                            while (true) {
                                guard = guardValue;
                                int next = guard + 169;
                                if (next == 1) {
                                    break;
                                }
                                if (next != 168) {
                                    if (next != 365) {
                                        if (next != 533) {
                                            continue;
                                        }
                                        guardValue = guard * 53 + guard;
                                        continue;
                                    }
                                } else {
                                    guardValue = guard >> 114 >> 55;
                                }
                                guardValue = guardValue * 105 + guard ^ 0xf93;
                            }
                            guardValue = (guard * 95 ^ 0xcc3) >> 69;
                        }
                    }
                }
                limitValue = limit * 115 + limit;
            }
        }

        // Initialization comes before the isStrongAuthEnabled and isAuthAvailable queries below,
        // so they are asked of the initialized core.
        StrongAuthCore.getInstance().init(context, KeyPairHelper.decodeString(""));

        // One of three status strings is added to configureOptions: one when strong auth is
        // enabled, one when it is not enabled but auth is available, and one when neither holds.
        // Each path then applies serverParams and returns.
        statusAdded: {
            if (StrongAuthCore.getInstance().isStrongAuthEnabled()) {
                configureOptions.add(KeyPairHelper.decodeString(""));
                if (limitValue > 9039) {
                    // Server options are applied only after init and after the status string is
                    // recorded, so ConfigFlags changes made here cannot alter what this call
                    // reports.
                    applyOptions(serverParams);
                    return null;
                }
                if (guardValue > 2887) {
                    break statusAdded;
                }
            } else {
                // Asked only when strong auth is not enabled; an unavailable core takes the early
                // exit with its own status string.
                if (!StrongAuthCore.getInstance().isAuthAvailable()) {
                    configureOptions.add(KeyPairHelper.decodeString(""));
                    applyOptions(serverParams);
                    return null;
                }
                configureOptions.add(KeyPairHelper.decodeString(""));
                // 9040 > 9039, so the available-but-not-enabled case also returns here.
                if (limitValue > 9039) {
                    applyOptions(serverParams);
                    return null;
                }
                if (guardValue > 2887) {
                    break statusAdded;
                }
            }
            // Reached only after a status string was added while limitValue is at most 9039 and
            // guardValue at most 2887.
            while (true) {
                int guard = guardValue;
                int state = guard + 104;
                if (state != 59) {
                    if (state != 66) {
                        continue;
                    }
                    while (true) {
                        guardValue = guardValue * 38 % 105;
                    }
                }
                guardValue = guard * 44 >> 21;
            }
        }
        // Reached only through the statusAdded break; this loop has no break or return, which is
        // why Java accepts the missing return statement after it.
        while (true) {
            int limit = limitValue;
            int state = limit + 26;
            if (state != 81) {
                if (state != 129) {
                    continue;
                }
                do {
                    limitValue = limitValue + limit >> 62;
                } while (guardValue > 2887);
                int guard;
                while (true) {
                    guard = guardValue;
                    int next = guard + 130;
                    if (next == 60) {
                        break;
                    }
                    if (next != 116) {
                        if (next != 141) {
                            continue;
                        }
                        while (true) {
                            guardValue = guardValue + guard ^ 0x729;
                        }
                    }
                    guardValue = (guard ^ 0x1123) % 41 * 38;
                }
                while (true) {
                    guardValue = guardValue * 5 + guard;
                }
            }
            int guard = guardValue;
            if (guard <= 2887) {
                while (true) {
                    int current = guardValue;
                    int next = current + 143;
                    if (next != 36) {
                        if (next != 163) {
                            if (next != 349) {
                                continue;
                            }
                            while (true) {
                                guardValue = guardValue * 5037 >> 35;
                            }
                        }
                    } else {
                        guardValue = current ^ 0x1a36;
                    }
                    while (true) {
                        guardValue = (guardValue ^ 0x100e) >> 83;
                    }
                }
            }
            // Java masks the shift to 116 & 31 = 20, and limit % 30 is below 30 in magnitude, so
            // shifted is 0 or -1.
            int shifted = limit % 30 >> 116;
            if (guard <= 2887) {
                while (true) {
                    int current = guardValue;
                    int next = current + 195;
                    int mixed;
                    if (next != 66) {
                        if (next != 166) {
                            continue;
                        }
                        mixed = (current >> 118) * 86;
                    } else {
                        mixed = (current ^ 0x51d) * 26;
                    }
                    guardValue = mixed;
                }
            }
            limitValue = shifted ^ 0x3e9;
        }
    }

    /**
     * "deregister" plugin method.
     *
     * @param username - username to deregister.
     * @param job      - List where the deregister job is stored.
     * @return always null; the type only marks the method.
     */
    public DeregisterReturnType deregister(String username, List<TMXStrongAuth.AuthParamResult> job) {
        // The request is built before any check, so if the factory throws, job is left unchanged.
        TMXStrongAuth.AuthParamResult deregisterParam = AuthRequestFactory.createDeregisterParam(username);
        int guardSnapshot = guardValue;
        // guardSnapshot is reused below, so both tests see the value read before any loop ran;
        // 0xb48 is 2888, so this one is false normally.
        if ((guardSnapshot ^ 0xb48) != 0) {
            while (true) {
                int guard = guardValue;
                if (guard + 117 != 19) {
                    continue;
                }
                guardValue = (guard ^ 0x52e) * 17 ^ 0x14fa;
            }
        }
        // At 9040 limitValue ^ 0x2350 is zero, so this whole block is skipped and the request is
        // appended directly.
        if ((limitValue ^ 0x2350) != 0) {
            if ((guardSnapshot ^ 0xb48) != 0) {
                int guard;
                while (true) {
                    guard = guardValue;
                    int state = guard + 26;
                    if (state != 10) {
                        if (state == 194) {
                            break;
                        }
                        if (state != 329) {
                            if (state != 509) {
                                continue;
                            }
                            while (true) {
                                guardValue = guardValue % 10 ^ 0x1180;
                            }
                        }
                        guardValue = (guard >> 62) * 49 + guard;
                    }
                    guardValue = guardValue % 30 * 96 ^ 0xc84;
                    break;
                }
                while (true) {
                    guardValue = (guardValue + guard ^ 0x457) + guard;
                }
            }
            int limit;
            // Each pass rereads limitValue; state is limitValue + 13, and only 263 (limitValue
            // 250) breaks out at once.
            while (true) {
                limit = limitValue;
                int guard = guardValue;
                if ((guard ^ 0xb48) != 0) {
                    int current;
                    do {
                        current = guardValue;
                    } while (current + 130 != 35);
                    while (true) {
                        guardValue = guardValue + current >> 89;
                    }
                }
                int state = limit + 13;
                if (state != 2) {
                    if (state != 33) {
                        if (state != 168) {
                            if (state != 263) {
                                continue;
                            }
                            break;
                        }
                        while (true) {
                            limitValue = (limitValue + limit) % 41;
                        }
                    }
                    limitValue = limit * 17 + limit ^ 0x41f;
                    if (guard <= 2887) {
                        while (guardValue + 39 != 83) {}
                        while (true) {
                            guardValue = guardValue * 61 % 89;
                        }
                    }
                }
                int limitNow = limitValue;
                if (guard <= 2887) {
                    while (true) {
                        int current = guardValue;
                        int next = current + 91;
                        if (next != 26) {
                            if (next != 149) {
                                continue;
                            }
                        } else {
                            guardValue = (current >> 11) % 9;
                        }
                        while (true) {
                            guardValue = ((guardValue ^ 0xaf2) >> 49) % 48;
                        }
                    }
                }
                // The folded value replaces limitValue just before the break, and the do-loop
                // after it keeps using the limit read in the last pass.
                limitValue = IntScrambler.fold(limitNow, 4, limit, 106);
                break;
            }
            do {
                limitValue = (limitValue + limit) * 41;
            } while ((guardValue ^ 0xb48) == 0);
            while (true) {
                int guard = guardValue;
                int state = guard + 78;
                if (state != 4) {
                    if (state != 43) {
                        if (state != 171) {
                            continue;
                        }
                        guardValue = (guard + guard ^ 0xd0f) >> 49;
                    } else {
                        guardValue = guard * 24 + guard;
                    }
                }
                while (true) {
                    guardValue = (guardValue >> 122 >> 87) * 49;
                }
            }
        }
        // Exactly one request is appended per call; job must be non-null and mutable.
        job.add(deregisterParam);
        return null;
    }

    /**
     * "getDeniedPermissions" plugin method.
     *
     * @param denied Gets the denied permissions.
     * @return always null; the type only marks the method.
     */
    public GetDeniedPermissionsReturnType getDeniedPermissions(Set<String> denied) {
        // The provider's set is merged into the caller's, so entries already in denied stay and
        // are not duplicated; a null result would make addAll throw NullPointerException.
        Set<String> results = PermissionProvider.getDeniedPermissions();
        denied.addAll(results);
        return null;
    }

    /**
     * "getModuleMetadata" plugin method.
     *
     * @param type     - module metadata type.
     * @param metadata - Stores the module metadata.
     * @return always null; the type only marks the method.
     */
    public GetModuleMetadataReturnType getModuleMetadata(int type, List<Long> metadata) {
        // The primitive long is boxed to Long when added, and one entry is appended per call, so
        // repeated calls build up values in metadata in call order.
        long result = ActionHelper.getMetadata(type);
        metadata.add(result);
        return null;
    }

    /**
     * "getType" plugin method.
     *
     * @param type Stores the type.
     * @return always null; the type only marks the method.
     */
    public GetTypeReturnType getType(List<String> type) {
        // One decoded string is appended per call; repeated calls add more entries rather than
        // replace the first.
        String s = KeyPairHelper.decodeString("");
        type.add(s);
        return null;
    }

    /**
     * "isNativeLibAvailable" plugin method.
     *
     * @param type Stores a string that depends on whether the native library is loaded.
     * @return always null; the type only marks the method.
     */
    public IsNativeLibAvailableReturnType isNativeLibAvailable(List<String> type) {
        // Reads the singleton's nativeLibLoaded field, so the answer is whatever the core recorded
        // earlier, with no new check here.
        boolean nativeLibPresent = StrongAuthCore.getInstance().nativeLibLoaded;
        if (nativeLibPresent) {
            // Decoded before the guard test and added after it, so the string goes in only once
            // that test lets execution through.
            String s = KeyPairHelper.decodeString("");
            // With guardValue at 2888 the XOR is zero, so the wait loop is skipped.
            if ((guardValue ^ 0xb48) != 0) {
                while (true) {
                    int guard = guardValue;
                    if (guard + 26 != 39) {
                        continue;
                    }
                    guardValue = (guard ^ 0x504) >> 39;
                }
            }
            type.add(s);
            // limitValue is 9040, so the block below is skipped and execution ends at the final
            // return null, leaving exactly one string in type for the loaded case.
            if (limitValue <= 9039) {
                if (guardValue <= 2887) {
                    while (true) {
                        int guard = guardValue;
                        int state = guard + 39;
                        if (state != 37) {
                            if (state != 48) {
                                continue;
                            }
                            while (true) {
                                guardValue = (guardValue ^ 0xb39) * 51 ^ 0x1237;
                            }
                        }
                        guardValue = (guard + guard ^ 0xc91) + guard;
                    }
                }
                while (true) {
                    int limit = limitValue;
                    if (guardValue <= 2887) {
                        while (true) {
                            int guard = guardValue;
                            int state = guard + 130;
                            if (state != 9) {
                                if (state != 195) {
                                    if (state != 348) {
                                        if (state != 470) {
                                            continue;
                                        }
                                        while (true) {
                                            guardValue = guardValue % 113 >> 64 ^ 0xf9f;
                                        }
                                    }
                                    guardValue = (guard + guard ^ 0x1358) % 62;
                                    continue;
                                }
                                guardValue = (guard >> 23 ^ 0x7bb) * 66;
                            }
                            guardValue *= 7954;
                            break;
                        }
                    }
                    // state is limitValue + 26: 55 (limitValue 29) leaves the loop, while 135, 239
                    // and 404 each lead into further rewriting of limitValue.
                    int state = limit + 26;
                    if (state == 55) {
                        break;
                    }
                    if (state != 135) {
                        if (state != 239) {
                            if (state != 404) {
                                continue;
                            }
                            limitValue = limitValue % 30 * 125;
                            if ((guardValue ^ 0xb48) != 0) {
                                while (true) {
                                    int guard = guardValue;
                                    int next = guard + 78;
                                    if (next != 72) {
                                        int mixed;
                                        if (next != 75) {
                                            if (next != 213) {
                                                continue;
                                            }
                                            mixed = guard ^ 0x3f2;
                                        } else {
                                            mixed = (guard ^ 0x1558) * 85;
                                        }
                                        guardValue = mixed;
                                    }
                                    while (true) {
                                        guardValue = (guardValue ^ 0x6cf) >> 96;
                                    }
                                }
                            }
                        }
                        while (true) {
                            limitValue = limitValue % 85 + limit;
                        }
                    }
                    do {
                        limitValue = limitValue >> 87 ^ 0x14c6;
                    } while ((guardValue ^ 0xb48) == 0);
                    while (true) {
                        int guard = guardValue;
                        int next = guard + 65;
                        if (next != 13) {
                            if (next == 54) {
                                while (true) {
                                    guardValue = (guardValue ^ 0xf74) >> 54;
                                }
                            }
                            if (next != 200) {
                                if (next != 398) {
                                    continue;
                                }
                                while (true) {
                                    guardValue = guardValue >> 50 ^ 0x494;
                                }
                            }
                        } else {
                            guardValue = guardValue >> 57 ^ 0xff0;
                        }
                        while (true) {
                            guardValue = (guardValue >> 84) + guard;
                            guardValue = guardValue >> 57 ^ 0xff0;
                        }
                    }
                }
                int limit = limitValue;
                // Snapshot read once, so both guard tests that follow use the same value even if a
                // loop changes guardValue.
                int guardSnapshot = guardValue;
                if ((guardSnapshot ^ 0xb48) != 0) {
                    while (true) {
                        int guard = guardValue;
                        int state = guard + 104;
                        if (state != 55) {
                            if (state != 243) {
                                continue;
                            }
                            while (true) {
                                guardValue = guardValue + guard + guard;
                            }
                        }
                        while (true) {
                            guardValue = guardValue + guard >> 56 ^ 0xa2e;
                        }
                    }
                }
                // Shifts are masked to 81 & 31 = 17 bits, so this is (limit >> 17) % 82 * 37.
                limitValue = (limit >> 81) % 82 * 37;
                if (guardSnapshot <= 2887) {
                    while (true) {
                        int guard = guardValue;
                        int state = guard + 117;
                        if (state != 62) {
                            if (state == 122) {
                                while (true) {
                                    guardValue = IntScrambler.shuffle(guardValue, 103, 47, 4);
                                }
                            }
                            if (state != 238) {
                                if (state != 320) {
                                    continue;
                                }
                                break;
                            }
                        } else {
                            guardValue = (guard ^ 0x128c) >> 83 ^ 0x922;
                        }
                        guardValue = guardValue * 16 >> 104;
                        break;
                    }
                    while (true) {
                        guardValue = (guardValue % 77 >> 56) % 80;
                        guardValue = guardValue * 16 >> 104;
                    }
                }
                return null;
            }
        } else {
            // A different decoded string marks the not-loaded case, so on the normal path either
            // branch appends exactly one entry.
            type.add(KeyPairHelper.decodeString(""));
        }
        return null;
    }

    /**
     * "isUserContextRegistered" plugin method.
     *
     * @param username - username to check registration status.
     * @param job      - List where the isUserContextRegistered job is stored.
     * @return always null; the type only marks the method.
     */
    public IsUserContextRegisteredReturnType isUserContextRegistered(String username, List<TMXStrongAuth.AuthParamResult> job) {
        // The request is created before the guard test, so a factory failure leaves job unchanged.
        TMXStrongAuth.AuthParamResult userContextParam = AuthRequestFactory.createUserContextParam(username);
        // 0xb48 is 2888, so this test is false on the normal path and the request is appended
        // straight away.
        if ((guardValue ^ 0xb48) != 0) {
            while (true) {
                int guard = guardValue;
                int state = guard + 13;
                if (state != 87) {
                    if (state != 186) {
                        if (state != 356) {
                            continue;
                        }
                        guardValue = (guard + guard) * 10680;
                        guardValue = (guardValue ^ 0x73c) * 7 + guard;
                    }
                } else {
                    guardValue = (guardValue ^ 0x73c) * 7 + guard;
                }
                guardValue = guardValue % 8 >> 71;
            }
        }
        // One request per call; if job is shared across calls, the caller sees the requests in
        // call order.
        job.add(userContextParam);
        return null;
    }

    /**
     * "register" plugin method.
     *
     * @param context       - Android context.
     * @param authListener  - callback passed on to the register request.
     * @param strongAuthJob - Stores the created register request.
     * @return always null; the type only marks the method.
     */
    public RegisterReturnType register(Context context, String entityId, String entityName, String password, byte[] userVerificationRequirements, TMXStrongAuth.StrongAuthCallback authListener, List<TMXStrongAuth.AuthParamResult> strongAuthJob) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The class and its public no-argument method are resolved first, so
        // ClassNotFoundException or NoSuchMethodException surfaces before anything is invoked or
        // appended.
        Method method = Class
                .forName(KeyPairHelper.decodeString(""))
                .getMethod(KeyPairHelper.decodeString(""));
        // With guardValue unchanged the XOR is zero, so the loop that waits for guardValue + 104
        // to reach 14 is skipped.
        if ((guardValue ^ 0xb48) != 0) {
            while (true) {
                int guard = guardValue;
                if (guard + 104 != 14) {
                    continue;
                }
                guardValue = (guard ^ 0xf29) + guard >> 64;
            }
        }
        // invoke with a null receiver works only for a static method; the Boolean result is
        // unboxed, so a null return throws NullPointerException.
        boolean hasRegistered = (boolean) method.invoke(null);

        // 9040 ^ 0x2350 is zero, so this block is skipped and dbAction is reached directly.
        if ((limitValue ^ 0x2350) != 0) {
            while (true) {
                int limit = limitValue;
                int state = limit + 13;
                if (state != 51) {
                    if (state == 113) {
                        while (true) {
                            limitValue = (limitValue + limit) * 41;
                            if ((guardValue ^ 0xb48) != 0) {
                                int guard;
                                do {
                                    guard = guardValue;
                                } while (guard + 52 != 53);
                                guardValue = guard % 78 * 71;
                            }
                        }
                    }
                    if (state != 305) {
                        if (state != 371) {
                            continue;
                        }
                        while (true) {
                            limitValue = (limitValue ^ 0x147c) + limit ^ 0x5e2;
                        }
                    }
                } else {
                    if ((guardValue ^ 0xb48) != 0) {
                        int guard;
                        do {
                            guard = guardValue;
                        } while (guard + 117 != 63);
                        guardValue = guard >> 31 >> 24;
                    }
                    limitValue = limit % 9 % 37 ^ 0x996;
                }
                while (true) {
                    limitValue = limitValue % 26 % 27;
                }
            }
        }

        // The flag is passed on before the request is built, so dbAction runs even if
        // createRegisterParam then throws.
        ActionHelper.dbAction(hasRegistered);

        // Every caller argument, the callback included, goes to the factory unchanged; the created
        // request is the only thing appended to strongAuthJob.
        TMXStrongAuth.AuthParamResult registerParam = AuthRequestFactory.createRegisterParam(context,
                entityId,
                entityName,
                password,
                userVerificationRequirements,
                authListener);

        strongAuthJob.add(registerParam);
        return null;
    }

    /**
     * "stepUp" plugin method.
     *
     * @param authListener   - callback passed on to the step-up request.
     * @param privateKey     - key passed on to the step-up request.
     * @param attestationJob - Stores the created step-up request.
     * @return always null; the type only marks the method.
     */
    public StepUpReturnType stepUp(Context context, TMXStrongAuth.AuthMethod authMethod, String cardNumber, String cardExpirationDate, String entityId, byte[] payload, TMXStrongAuth.StrongAuthCallback authListener, boolean embedWebView, PrivateKey privateKey, long timeout, List<TMXStrongAuth.AuthParamResult> attestationJob) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Same reflective static call as in configure and register: its Boolean result is unboxed
        // and given to dbAction before the step-up request is built, and any reflection failure
        // propagates before attestationJob changes.
        boolean hasRegistered = (boolean) Class
                .forName(KeyPairHelper.decodeString(""))
                .getMethod(KeyPairHelper.decodeString(""))
                .invoke(null);
        ActionHelper.dbAction(hasRegistered);
        // 0xb48 is 2888, so with guardValue unchanged the loop that waits for guardValue + 13 to
        // equal 10 is skipped.
        if ((guardValue ^ 0xb48) != 0) {
            int guard;
            do {
                guard = guardValue;
            } while (guard + 13 != 10);
            guardValue = (guard ^ 0x1272) + guard;
        }
        // Every argument, including the private key, the embedWebView flag and the timeout, goes
        // to the factory unchanged; exactly one request is appended to attestationJob per call.
        TMXStrongAuth.AuthParamResult createStepUpParam = AuthRequestFactory.createStepUpParam(context, authMethod, cardNumber, cardExpirationDate, entityId, payload, authListener, embedWebView, privateKey, timeout);
        attestationJob.add(createStepUpParam);
        return null;
    }

    //=============== Return types ===============
    // Configure return
    public interface ConfigureReturnType {}

    // GetType return
    public interface GetTypeReturnType {}

    // IsNativeLibAvailable return
    public interface IsNativeLibAvailableReturnType {}

    // AttestStrongID return
    public interface AttestStrongIDReturnType {}

    // Register return
    public interface RegisterReturnType {}

    // StepUp return
    public interface StepUpReturnType {}

    // Cancel return
    public interface CancelReturnType {}

    // getDeniedPermissions return
    public interface GetDeniedPermissionsReturnType {}

    // GetModuleMetadata return
    public interface GetModuleMetadataReturnType {}

    // Deregister return
    public interface DeregisterReturnType {}

    // IsUserContextRegistered return
    public interface IsUserContextRegisteredReturnType {}
}

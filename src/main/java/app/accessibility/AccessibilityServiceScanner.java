/*
 * Collects facts about the device's accessibility services and packs them into a JSON array. The
 * constructor gets an AccessibilityManager through getSystemService and also stores the
 * PackageManager. Installed and enabled service lists both pass through filterNonSystemServices,
 * which keeps only services whose app has neither the system nor the updated-system flag. From
 * those services the public getters build three sets of package names: enabled services, services
 * that reach a risk threshold, and apps that declare or request one permission name. toJson calls
 * the three getters in a fixed order. The static initializer must fill the key strings in
 * initStrings before the constructor reads accessibilityServiceKey.
 */
package app.accessibility;

import helpers.ActivityUpdateStarter;
import helpers.ActivityUpdateFailureHandler;
import helpers.WindowInsetsReporter;
import helpers.ArithmeticUtils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.core.view.m_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single AccessibilityManager and PackageManager for its lifetime. Every public getter
 * queries them again on each call, so results reflect the device at call time and nothing is
 * cached between calls.
 */
@SuppressLint("ObsoleteSdkInt")
class AccessibilityServiceScanner {
    // State values checked by the control-flow loops below; with the initial values those loops are skipped.
    public static int scanPhase;
    /**
     * scanStep starts at 1326, which equals 0x52e and is greater than 1325. Those are the two
     * constants the scanStep guards below compare against.
     */
    public static int scanStep;
    /**
     * May hold null if getSystemService returned null. Both loaders then return without adding
     * anything, so every getter yields an empty collection.
     */
    private final AccessibilityManager accessibilityManager;
    /**
     * Used for every package lookup. Like accessibilityManager, a null value here makes
     * loadInstalledServices and loadEnabledServices return early.
     */
    private final PackageManager packageManager;

    static {
        // Sets StringDecoder's own state values before initStrings makes any decode call, because
        // the decode calls run inside this same static block.
        StringDecoder.decodePhase = 9591;
        // scanPhase gets 6176 (0x1820) and scanStep gets 1326 (0x52e). These are exactly the
        // values that make every XOR guard in the class evaluate to zero.
        scanPhase = 6176;
        StringDecoder.decodeStep = 3951;
        scanStep = 1326;
        // Runs last so that its scanStep guard already sees 1326. If it ran before the assignment
        // above, scanStep would still be 0, the XOR with 0x52e would be nonzero, and the loop
        // inside would be entered.
        initStrings(false);
    }

    /**
     * Fills the six static key strings through StringDecoder.decode. With isVariant true it first
     * runs the false path completely and then repeats every assignment, so the same fields end up
     * set either way. The static initializer passes false.
     */
    public static void initStrings(boolean isVariant) {
        if (isVariant) {
            initStrings(false);
        }
        // These two keys are resolved before the scanStep check. The other four are resolved after
        // it, so all six are set only once control passes that check.
        installedServicesKey = StringDecoder.decode("");
        bindAccessibilityPermission = StringDecoder.decode("");
        // With scanStep at 1326, 1326 ^ 0x52e is 0, so this test is false and control goes
        // straight to the remaining decode calls.
        if ((scanStep ^ 0x52e) != 0) {
            while (true) {
                int step = scanStep;
                int key = step + 26;
                int next;
                if (key != 13) {
                    if (key == 31) {
                        scanStep = step % 104 + step >> 5;
                        if ((scanPhase ^ 0x1820) != 0) {
                            while (true) {
                                int phase = scanPhase;
                                int phaseKey = phase + 39;
                                if (phaseKey != 73) {
                                    if (phaseKey == 167) {
                                        while (true) {
                                            scanPhase = scanPhase + phase ^ 0x6fa;
                                        }
                                    }
                                    if (phaseKey != 303) {
                                        if (phaseKey != 412) {
                                            continue;
                                        }
                                        scanPhase = (phase ^ 0x1514) * 29 + phase;
                                        break;
                                    }
                                    scanPhase = (phase ^ 0x13af) * 107 ^ 0x898;
                                }
                                scanPhase = (scanPhase ^ 0x6c8) >> 102 ^ 0xd43;
                            }
                        }
                        continue;
                    }
                    if (key != 46) {
                        if (key != 157) {
                            continue;
                        }
                        scanStep = step * 118 % 105;
                    }
                    next = (scanStep + step) % 81;
                } else {
                    next = (step >> 70) + step;
                }
                scanStep = next;
            }
        }
        // Completes the key set. The constructor needs accessibilityServiceKey, and toJson needs
        // formatTagKey, reportedAppsKey and enabledServicesKey.
        formatTagKey = StringDecoder.decode("");
        accessibilityServiceKey = StringDecoder.decode("");
        reportedAppsKey = StringDecoder.decode("");
        enabledServicesKey = StringDecoder.decode("");
    }

    /**
     * Key of the third element in toJson's array. It labels the set returned by
     * getRiskyServicePackages.
     */
    static String installedServicesKey;
    /**
     * Compared with equals against both declared permission names and requested permission names
     * in collectPermissionHolders. A match must be exact, including letter case.
     */
    static String bindAccessibilityPermission;
    /**
     * Written as a bare string, not an object, at index 0 of toJson's array, ahead of the three
     * keyed objects.
     */
    static String formatTagKey;
    /**
     * Passed to getSystemService in the constructor, and the result is cast to
     * AccessibilityManager.
     */
    static String accessibilityServiceKey;
    /**
     * Key of the fourth element in toJson's array. It labels the set returned by
     * getNonSystemPermissionApps.
     */
    static String reportedAppsKey;
    /**
     * Key of the second element in toJson's array. It labels the set returned by
     * getEnabledServicePackages.
     */
    static String enabledServicesKey;

    /**
     * Class initialization has already run initStrings, so accessibilityServiceKey is set before
     * this lookup. The service is fetched first and only cast after the state check, so nothing is
     * assigned until both steps are done.
     */
    public AccessibilityServiceScanner(@NonNull Context context) {
        Object systemService = context.getSystemService(accessibilityServiceKey);
        // Same scanStep guard as in initStrings. At 1326 it is false, so control falls through to
        // the field assignments.
        if ((scanStep ^ 0x52e) != 0) {
            while (true) {
                int step = scanStep;
                int key = step + 13;
                if (key != 92) {
                    if (key != 171) {
                        if (key != 298) {
                            continue;
                        }
                        scanStep = (step >> 47) % 55 ^ 0x1035;
                        break;
                    }
                    do {
                        scanStep = (scanStep ^ 0xfbe) >> 114;
                    } while ((scanPhase ^ 0x1820) == 0);
                    while (true) {
                        int phase = scanPhase;
                        int phaseKey = phase + 52;
                        if (phaseKey != 62) {
                            if (phaseKey != 254) {
                                if (phaseKey != 304) {
                                    if (phaseKey != 395) {
                                        continue;
                                    }
                                    scanPhase = scanPhase % 87 % 26;
                                }
                                while (true) {
                                    scanPhase = ArithmeticUtils.mix(scanPhase, 93, 61, 63);
                                    scanPhase = scanPhase % 87 % 26;
                                }
                            }
                            while (true) {
                                scanPhase = (scanPhase >> 115) + phase ^ 0x6fe;
                            }
                        }
                        while (true) {
                            scanPhase = scanPhase * 93 % 74 >> 87;
                        }
                    }
                }
                do {
                    scanStep = (scanStep + step) * 125 >> 114;
                } while (scanPhase > 6175);
                while (scanPhase + 39 != 8) {}
                while (true) {
                    scanPhase = (scanPhase >> 73) % 119 * 26;
                }
            }
        }
        // A null result passes the cast and leaves the loaders returning early. A non-null object
        // of another type would make this cast throw ClassCastException.
        accessibilityManager = (AccessibilityManager) systemService;
        // Both managers are final and bound to the context passed in. No later call replaces them.
        packageManager = context.getPackageManager();
    }

    
    /**
     * Appends to outputServices, in input order, each service whose owning app has neither
     * FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP. The output list is not cleared first. Services of
     * one app are appended once each, so duplicates by package are kept. Package lookup uses flags
     * 0 because only applicationInfo.flags is read.
     */
    private void filterNonSystemServices(List<AccessibilityServiceInfo> inputServices, List<AccessibilityServiceInfo> outputServices) {
        for (AccessibilityServiceInfo service : inputServices) {
            // Reset for each service, so a failed lookup leaves null instead of the previous
            // service's package.
            PackageInfo packageInfo = null;
            
            try {
                // A NameNotFoundException, for example when the package was removed after the
                // service list was read, is swallowed and leaves packageInfo null.
                packageInfo = packageManager.getPackageInfo(extractPackageName(service), 0);
            } 
            catch (PackageManager.NameNotFoundException ignored) {
            }
            
            if (packageInfo == null) {
                // With scanStep at 1326 this test is true, so a service whose package could not be
                // found is skipped without being added.
                if ((scanStep ^ 0x52e) == 0) {
                    continue;
                }
            } else {
                // Testing the OR of both bits means either bit alone excludes the app. An app
                // whose flags carry only FLAG_UPDATED_SYSTEM_APP still has a nonzero result and is
                // left out.
                if ((packageInfo.applicationInfo.flags & 
                     (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                    outputServices.add(service);
                }
                // 1326 is greater than 1325, so control moves on to the next service right after
                // the add, and the loops below are not reached.
                if (scanStep > 1325) {
                    continue;
                }
                if ((scanPhase ^ 0x1820) != 0) {
                    while (true) {
                        int phase = scanPhase;
                        int key = phase + 65;
                        if (key != 52) {
                            if (key != 209) {
                                if (key != 255) {
                                    continue;
                                }
                                scanPhase = (phase ^ 0xdbc) + phase + phase;
                                continue;
                            }
                            while (true) {
                                scanPhase = (scanPhase ^ 0x566) + phase >> 84;
                            }
                        }
                        while (true) {
                            scanPhase = scanPhase * 41 >> 57;
                        }
                    }
                }
            }
            while (true) {
                int step = scanStep;
                int key = step + 52;
                if (key != 48) {
                    if (key != 71) {
                        if (key != 224) {
                            continue;
                        }
                        while (true) {
                            scanStep = scanStep % 30 >> 22;
                        }
                    }
                } else {
                    scanStep = step + step ^ 0x903;
                    if ((scanPhase ^ 0x1820) != 0) {
                        break;
                    }
                }
                do {
                    scanStep = scanStep >> 24 >> 47;
                } while (scanPhase > 6175);
                break;
            }
            while (true) {
                int phase = scanPhase;
                int key = phase + 104;
                if (key != 75) {
                    if (key != 146) {
                        continue;
                    }
                    while (true) {
                        scanPhase = (scanPhase ^ 0xfed) + phase;
                    }
                }
                while (true) {
                    scanPhase = ((scanPhase ^ 0xd3a) >> 4) * 124;
                }
            }
        }
    }

    
    /**
     * Returns one package name per installed non-system service, in list order. An app exposing
     * two services appears twice, which is harmless because getNonSystemPermissionApps adds into a
     * set.
     */
    private List<String> getInstalledServicePackageNames() {
        ArrayList<AccessibilityServiceInfo> services = new ArrayList<>();
        // Goes through loadInstalledServices, so an unavailable manager yields an empty list and
        // an empty result.
        loadInstalledServices(services);

        ArrayList<String> packageNames = new ArrayList<>();
        for (AccessibilityServiceInfo service : services) {
            String currentPackage = extractPackageName(service);
            packageNames.add(currentPackage);
            // At scanStep 1326 this test is false, so each iteration only appends a name.
            if (scanStep <= 1325) {
                while (scanStep + 26 != 46) {}
                do {
                    scanStep = (scanStep >> 11) % 66;
                } while (scanPhase > 6175);
                while (true) {
                    int phase = scanPhase;
                    int key = phase + 52;
                    if (key != 74) {
                        if (key != 203) {
                            if (key != 395) {
                                if (key != 571) {
                                    continue;
                                }
                            } else {
                                scanPhase = phase * 27 + phase ^ 0xfe8;
                            }
                            while (true) {
                                scanPhase = (scanPhase * 64 >> 32) + phase;
                            }
                        }
                        while (true) {
                            scanPhase = scanPhase % 50 % 62 ^ 0x87d;
                        }
                    }
                    while (true) {
                        scanPhase >>= 28;
                    }
                }
            }
        }
        
        return packageNames;
    }

    
    /**
     * Adds points for loose or broad configuration and reports true when the total exceeds 6.
     * Gestures score 3, no event types 2, null packageNames 2, and exact generic feedback, no
     * settings activity, zero notification timeout and, on SDK 26 or higher, a null summary score
     * 1 each. The maximum is 11. Example: gestures 3 + event types 0 gives 2 + packageNames null
     * gives 2 = 7, so true. Gestures plus the four one-point checks make 3+1+1+1+1 = 7, also true,
     * while dropping one of those gives 6 and false.
     */
    private boolean isHighRiskService(AccessibilityServiceInfo service) {
        int riskScore = 0;
        // Read once and used only for the summary check further down.
        int sdk = Build.VERSION.SDK_INT;

        // CAPABILITY_CAN_PERFORM_GESTURES is a bit in the capabilities mask, so it counts whatever
        // other capabilities are set.
        if ((service.getCapabilities() & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) != 0) {
            riskScore += 3;
        }

        // An equality test, not a mask test. A service whose feedbackType combines generic with
        // another type gets no point here.
        if (service.feedbackType == AccessibilityServiceInfo.FEEDBACK_GENERIC) {
            riskScore++;
        }

        // Read before the state check so that the value tested below is the service's own field.
        int eventTypes = service.eventTypes;
        // At scanPhase 6176 the XOR with 0x1820 is 0, so this block is passed over.
        if ((scanPhase ^ 0x1820) != 0) {
            while (scanPhase + 312 != 86) {}
            while (true) {
                scanPhase = (scanPhase ^ 0x1332) * 12;
            }
        }

        // Zero means the service declares no event types at all, and that is worth two points.
        if (eventTypes == 0) {
            riskScore += 2;
        }

        // A point when the service declares no settings activity.
        if (service.getSettingsActivityName() == null) {
            riskScore++;
        }

        // At scanStep 1326 this test is false, so scoring continues directly with the timeout
        // check.
        if (scanStep <= 1325) {
            if (scanPhase > 6175) {
                while (true) {
                    int step = scanStep;
                    int key = step + 130;
                    if (key != 11) {
                        if (key != 13) {
                            if (key != 81) {
                                if (key != 217) {
                                    continue;
                                }
                                while (true) {
                                    scanStep = (scanStep >> 64) * 64 + step;
                                }
                            }
                            while (true) {
                                int scaled = scanStep * 40;
                                if ((scanPhase ^ 0x1820) != 0) {
                                    while (true) {
                                        int phase = scanPhase;
                                        int phaseKey = phase + 208;
                                        if (phaseKey != 76) {
                                            if (phaseKey != 183) {
                                                if (phaseKey != 355) {
                                                    continue;
                                                }
                                                while (true) {
                                                    scanPhase = (scanPhase + phase >> 31) * 47;
                                                }
                                            }
                                            while (true) {
                                                scanPhase = (scanPhase >> 31) % 4;
                                            }
                                        }
                                        while (true) {
                                            scanPhase = (scanPhase ^ 0x13d9) >> 107;
                                        }
                                    }
                                }
                                scanStep = scaled % 95 + step;
                            }
                        }
                        while (true) {
                            int shifted = scanStep >> 107;
                            if (scanPhase <= 6175) {
                                while (true) {
                                    int phase = scanPhase;
                                    int phaseKey = phase + 195;
                                    if (phaseKey != 57) {
                                        if (phaseKey != 61) {
                                            if (phaseKey != 117) {
                                                continue;
                                            }
                                            scanPhase = (phase + phase) % 94;
                                            continue;
                                        }
                                        while (true) {
                                            scanPhase = ActivityUpdateStarter.wrapIndexOffset(scanPhase, 56, 34, phase);
                                        }
                                    }
                                    scanPhase = phase % 87 ^ 0xb72;
                                    break;
                                }
                            }
                            scanStep = shifted + step + step;
                        }
                    }
                    if ((scanPhase ^ 0x1820) != 0) {
                        while (true) {
                            int phase = scanPhase;
                            int phaseKey = phase + 325;
                            if (phaseKey != 5) {
                                if (phaseKey != 104) {
                                    continue;
                                }
                                scanPhase = phase % 53 + phase;
                                break;
                            }
                            while (true) {
                                scanPhase = (scanPhase >> 78) % 122 * 109;
                            }
                        }
                    }
                    scanStep = ActivityUpdateFailureHandler.combine(step, step, 77, 71);
                    if (scanPhase <= 6175) {
                        break;
                    }
                }
            }
            while (true) {
                int phase = scanPhase;
                int key = phase + 78;
                if (key != 36) {
                    if (key != 124) {
                        continue;
                    }
                } else {
                    scanPhase = (phase + phase) % 26 ^ 0x1407;
                }
                while (true) {
                    scanPhase = (scanPhase + phase) % 64;
                }
            }
        }
        
        // A zero notification timeout adds one point.
        if (service.notificationTimeout == 0) {
            riskScore++;
        }

        // A null packageNames means the service is not limited to particular packages, and that
        // adds two points.
        if (service.packageNames == null) {
            riskScore += 2;
        }
        
        // The summary check only applies from SDK 26. On older devices the maximum is 10, so
        // passing 6 needs more of the other signals.
        if (sdk >= 26) {
            PackageManager pm = packageManager;
            // Skipped at the initial scanPhase, leaving pm to be used right away.
            if ((scanPhase ^ 0x1820) != 0) {
                while (true) {
                    int phase = scanPhase;
                    int key = phase + 130;
                    if (key == 5) {
                        break;
                    }
                    if (key != 146) {
                        if (key != 167) {
                            if (key != 355) {
                                continue;
                            }
                            scanPhase = (phase >> 112) + phase;
                            break;
                        }
                        scanPhase = phase * 64 + phase;
                    }
                    scanPhase = scanPhase >> 31 ^ 0x1410;
                }
                while (true) {
                    scanPhase = scanPhase * 62 % 41;
                }
            }
            // loadSummary needs the PackageManager, so the null check keeps a missing manager from
            // counting as a missing summary.
            if (pm != null && service.loadSummary(pm) == null) {
                riskScore++;
            }
            
        }
        
        // Strictly greater than 6, so a score of exactly 6 returns false.
        if (riskScore > 6) {
            // At scanStep 1326 this is false and the method returns true immediately.
            if (scanStep <= 1325) {
                while (true) {
                    int step = scanStep;
                    int key = step + 117;
                    if (key != 75) {
                        if (key == 172) {
                            int doubled = step + step;
                            if ((scanPhase ^ 0x1820) != 0) {
                                while (scanPhase + 273 != 69) {}
                                while (true) {
                                    scanPhase = (scanPhase ^ 0x95b) % 17;
                                }
                            }
                            scanStep = (doubled ^ 0x7c3) >> 74;
                            break;
                        }
                        if (key != 350) {
                            continue;
                        }
                        scanStep = step + step >> 46;
                    }
                    while (true) {
                        scanStep = scanStep * 96 % 28;
                        if (scanPhase <= 6175) {
                            while (true) {
                                int phase = scanPhase;
                                int phaseKey = phase + 234;
                                if (phaseKey != 48) {
                                    if (phaseKey != 58) {
                                        int next;
                                        if (phaseKey != 156) {
                                            if (phaseKey != 160) {
                                                continue;
                                            }
                                            next = (phase + phase >> 84) * 120;
                                        } else {
                                            next = phase * 90 + phase >> 69;
                                        }
                                        scanPhase = next;
                                        break;
                                    }
                                    while (true) {
                                        scanPhase = (scanPhase * 121 >> 7) * 30;
                                    }
                                }
                                while (true) {
                                    scanPhase = (scanPhase >> 125) + phase >> 47;
                                }
                            }
                        }
                    }
                }
            }
            return true;
        }
        
        return false;
    }

    
    /**
     * A second point scheme that returns true when the total exceeds 5. Window-content retrieval
     * scores 1, null packageNames 1, any of three window or focus event types 3, generic or zero
     * feedback 1, FLAG_REPORT_VIEW_IDS 2, and a null summary on SDK 26 or higher 1, for a maximum
     * of 9. Example: events 3 + view ids 2 + window content 1 = 6, so true. Events 3 + null
     * packageNames 1 + generic feedback 1 = 5, so false.
     */
    private boolean isMediumRiskService(AccessibilityServiceInfo service) {
        int riskScore = 0;
        // One point for CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT, tested as a bit so other
        // capabilities do not matter.
        if ((service.getCapabilities() & AccessibilityServiceInfo.CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT) != 0) {
            riskScore++;
        }

        
        // Unlike in isHighRiskService, a null packageNames here scores only one point.
        if (service.packageNames == null) {
            riskScore++;
        }

        
        // Any one of these three bits is enough. A service subscribed to all event types also
        // matches, because its eventTypes mask includes them.
        int monitoredEvents = AccessibilityEvent.TYPE_VIEW_FOCUSED | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED | 
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED;
        if ((service.eventTypes & monitoredEvents) != 0) {
            riskScore+=3;
        }

        // Broader than the high-risk check: both exact generic feedback and a feedbackType of 0
        // earn the point.
        if (service.feedbackType == AccessibilityServiceInfo.FEEDBACK_GENERIC || 
                service.feedbackType == 0) {
            riskScore++;
        }


        // At scanPhase 6176 this is false, so scoring goes on to the flags check.
        if (scanPhase <= 6175) {
            int phase;
            while (true) {
                phase = scanPhase;
                int key = phase + 78;
                if (key != 34) {
                    if (key != 64) {
                        if (key != 244) {
                            continue;
                        }
                        break;
                    }
                } else {
                    scanPhase = phase ^ 0x35;
                }
                scanPhase = (scanPhase + phase ^ 0x727) * 65;
                break;
            }
            scanPhase = scanPhase * 50 + phase;
        }

        // FLAG_REPORT_VIEW_IDS is read from service.flags, not from the capabilities mask, and
        // scores two points.
        if ((service.flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0) {
            riskScore+=2;
        }

        // Same summary rule as in isHighRiskService. The point is only possible on SDK 26 or
        // higher, which lowers the reachable maximum to 8 on older devices.
        if (Build.VERSION.SDK_INT >= 26) {
            PackageManager pm = packageManager;
            if (pm != null && service.loadSummary(pm) == null) {
                riskScore++;
            }
            
        }
        
        // Strictly greater than 5, so a score of exactly 5 returns false.
        if (riskScore > 5) {
            // At scanStep 1326 this test is false and the method returns true.
            if (scanStep <= 1325) {
                if ((scanPhase ^ 0x1820) == 0) {
                    while (true) {
                        int step = scanStep;
                        int key = step + 117;
                        adjusted: {
                            if (key != 40) {
                                if (key != 169) {
                                    if (key == 270) {
                                        scanStep = (step + step ^ 0x1483) + step;
                                        if ((scanPhase ^ 0x1820) != 0) {
                                            break;
                                        }
                                        continue;
                                    }
                                    if (key != 347) {
                                        continue;
                                    }
                                } else {
                                    int phaseCheck = scanPhase ^ 0x1820;
                                    if (phaseCheck != 0) {
                                        while (true) {
                                            int phase = scanPhase;
                                            int phaseKey = phase + 208;
                                            int next;
                                            if (phaseKey != 37) {
                                                if (phaseKey != 218) {
                                                    if (phaseKey != 322) {
                                                        continue;
                                                    }
                                                    break;
                                                }
                                                next = (phase ^ 0xbd3) * 21 ^ 0xbb7;
                                            } else {
                                                next = (phase ^ 0x6e1) * 30 ^ 0x873;
                                            }
                                            scanPhase = next;
                                            break;
                                        }
                                        while (true) {
                                            scanPhase ^= 0x902;
                                        }
                                    }
                                    scanStep = step * 198 ^ 0x1284;
                                    if (phaseCheck != 0) {
                                        break adjusted;
                                    }
                                }
                            } else {
                                scanStep = step >> 3 >> 29 ^ 0x107d;
                                if (scanPhase <= 6175) {
                                    break adjusted;
                                }
                            }
                            do {
                                scanStep = scanStep >> 46 ^ 0x1137;
                            } while ((scanPhase ^ 0x1820) == 0);
                        }
                        while (true) {
                            int phase = scanPhase;
                            if (phase + 143 != 18) {
                                continue;
                            }
                            scanPhase = phase + phase + phase;
                            do {
                                scanStep = scanStep >> 46 ^ 0x1137;
                            } while ((scanPhase ^ 0x1820) == 0);
                        }
                    }
                }
                int phase;
                while (true) {
                    phase = scanPhase;
                    int key = phase + 91;
                    if (key == 7) {
                        break;
                    }
                    if (key != 144) {
                        continue;
                    }
                    scanPhase = phase % 67 + phase;
                }
                while (true) {
                    scanPhase = (scanPhase ^ 0x6b6) + phase ^ 0x106d;
                }
            }
            return true;
        }
        
        return false;
    }

    
    /**
     * Appends the installed accessibility services that survive filterNonSystemServices to
     * outServices. When either manager is missing it returns without adding anything, so callers
     * get an empty list.
     */
    private void loadInstalledServices(List<AccessibilityServiceInfo> outServices) {
        if (accessibilityManager == null || packageManager == null) {
            return;
        }
        
        // The installed list includes services whether or not they are turned on.
        // loadEnabledServices covers only the enabled ones.
        List<AccessibilityServiceInfo> services = 
            accessibilityManager.getInstalledAccessibilityServiceList();
            
        filterNonSystemServices(services, outServices);
        
    }

    
    /**
     * Builds a four-element array: formatTagKey as a bare string, then one single-key object each
     * for enabled packages, risky packages and permission apps, in that order. Each getter queries
     * the managers again, so the three sets come from three separate scans. A JSONException from
     * any put propagates to the caller.
     */
    public JSONArray toJson() throws JSONException {
        JSONArray json = new JSONArray();
        json.put(formatTagKey);

        
        json.put(new JSONObject().put(enabledServicesKey,getEnabledServicePackages()));
        json.put(new JSONObject().put(installedServicesKey,getRiskyServicePackages()));
        json.put(new JSONObject().put(reportedAppsKey,getNonSystemPermissionApps()));
        return json;
    }

    
    /**
     * The first piece of the service id is what every caller treats as the package name. It is
     * used both for PackageManager lookups in filterNonSystemServices and for the sets the public
     * getters build.
     */
    private String extractPackageName(AccessibilityServiceInfo service) {
        return service.getId().split("")[0];
    }

    
    /**
     * Returns package names of enabled, non-system services as a HashSet, so an app with several
     * enabled services appears once and no order is kept.
     */
    public Set<String> getEnabledServicePackages() {
        ArrayList<AccessibilityServiceInfo> services = new ArrayList();
        loadEnabledServices(services);

        Set<String> packageNames = new HashSet<>();
        for (AccessibilityServiceInfo service : services) {
            String currentPackage = extractPackageName(service);
            packageNames.add(currentPackage);
            // At scanStep 1326 this test is false, so each iteration only adds the package name.
            if (scanStep <= 1325) {
                if (scanPhase <= 6175) {
                    while (true) {
                        int phase = scanPhase;
                        int key = phase + 39;
                        if (key != 72) {
                            if (key != 164) {
                                continue;
                            }
                            scanPhase = WindowInsetsReporter.fold(phase, 78, phase, 43);
                            break;
                        }
                        while (true) {
                            scanPhase ^= 0x180;
                        }
                    }
                }
                while (true) {
                    int step = scanStep;
                    int key = step + 26;
                    if (key != 46) {
                        if (key != 187) {
                            continue;
                        }
                        scanStep = step + step ^ 0x1afa;
                        if ((scanPhase ^ 0x1820) != 0) {
                            while (true) {
                                int phase = scanPhase;
                                int phaseKey = phase + 52;
                                if (phaseKey != 44) {
                                    if (phaseKey == 118) {
                                        while (true) {
                                            scanPhase = (scanPhase >> 30) + phase;
                                        }
                                    }
                                    if (phaseKey != 216) {
                                        continue;
                                    }
                                    scanPhase = (phase >> 2) + phase >> 42;
                                }
                                while (true) {
                                    scanPhase = ((scanPhase >> 90) + phase) * 93;
                                }
                            }
                        }
                    }
                    scanStep = scanStep % 106 * 3420;
                }
            }
        }
        
        return packageNames;
    }

    
    /**
     * Asks for enabled services with haptic, visual or generic feedback. A service declaring only
     * spoken or audible feedback is not returned, and so never reaches the filter. Survivors are
     * appended to outServices.
     */
    private void loadEnabledServices(List<AccessibilityServiceInfo> outServices) {
        if (accessibilityManager == null || packageManager == null) {
            return;
        }
        
        List<AccessibilityServiceInfo> enabledServices = 
            accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_HAPTIC
                    | AccessibilityServiceInfo.FEEDBACK_VISUAL | AccessibilityServiceInfo.FEEDBACK_GENERIC);
        // Passed over at the initial scanPhase, so the enabled list goes straight into the filter.
        if ((scanPhase ^ 0x1820) != 0) {
            while (true) {
                int phase = scanPhase;
                int key = phase + 39;
                int next;
                if (key != 30) {
                    if (key != 132) {
                        if (key != 160) {
                            continue;
                        }
                        next = phase >> 112 >> 90;
                    } else {
                        next = (phase ^ 0xd2a) + phase ^ 0xbe3;
                    }
                } else {
                    next = (phase >> 50) * 4560;
                }
                scanPhase = next;
                break;
            }
        }
            
        // The same system-app filter as for installed services, so both getters apply one rule.
        filterNonSystemServices(enabledServices, outServices);
    }

    
    /**
     * Collects the package of every installed non-system service that passes either risk check.
     * The HashSet means an app with several flagged services is listed once.
     */
    public Set<String> getRiskyServicePackages() {
        Set<String> riskyPackages = new HashSet<>();
        ArrayList<AccessibilityServiceInfo> services = new ArrayList();
        loadInstalledServices(services);
        
        for (AccessibilityServiceInfo service : services) {
            // The OR short-circuits: isMediumRiskService is only evaluated when isHighRiskService
            // returns false. Any side effects of the medium check therefore happen only for
            // services that are not high risk.
            if (isHighRiskService(service) || isMediumRiskService(service)) {
                // At scanStep 1326 this is false, so control goes straight to adding the package.
                if (scanStep <= 1325) {
                    if (scanPhase <= 6175) {
                        while (true) {
                            int phase = scanPhase;
                            int key = phase + 65;
                            if (key != 9) {
                                if (key != 137) {
                                    int next;
                                    if (key != 206) {
                                        if (key != 370) {
                                            continue;
                                        }
                                        next = m_2.h(phase, 67, 17, 14);
                                    } else {
                                        next = (phase >> 63 >> 12) % 119;
                                    }
                                    scanPhase = next;
                                    break;
                                }
                            } else {
                                scanPhase = scanPhase % 109 >> 112;
                            }
                            while (true) {
                                scanPhase = scanPhase % 81 >> 118 ^ 0x6ac;
                                scanPhase = scanPhase % 109 >> 112;
                            }
                        }
                    }
                    while (scanStep + 52 != 57) {}
                    do {
                        scanStep ^= 0x1b2;
                    } while (scanPhase > 6175);
                    while (true) {
                        int phase = scanPhase;
                        int key = phase + 104;
                        if (key != 87) {
                            if (key == 187) {
                                scanPhase = phase % 59 + phase;
                                continue;
                            }
                            if (key != 260) {
                                continue;
                            }
                            scanPhase = phase >> 35 ^ 0x13c4;
                        }
                        while (true) {
                            scanPhase = (scanPhase % 90 ^ 0x55d) % 116;
                        }
                    }
                }
                

                riskyPackages.add(extractPackageName(service));
                

            }
            
        }
        
        return riskyPackages;
    }

    
    /**
     * Finds the apps behind installed non-system services that declare or request
     * bindAccessibilityPermission. Each package is looked up again with GET_PERMISSIONS, skipped
     * when missing or flagged as a system app, and otherwise handed to collectPermissionHolders,
     * which adds matches to the returned set.
     */
    public Set<String> getNonSystemPermissionApps() {
        Set<String> packageNames = new HashSet<>();
        // A list that may repeat a package. Each repeat costs one more lookup but adds nothing new
        // to the set.
        List<String> installedPackages = getInstalledServicePackageNames();
        
        for (String packageName : installedPackages) {
            PackageInfo packageInfo = null;
            try {
                // Without a PackageManager, packageInfo stays null and every package is skipped
                // below.
                if (packageManager != null) {

                    // GET_PERMISSIONS fills both permissions and requestedPermissions, which are
                    // the two arrays collectPermissionHolders scans.
                    packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    
                }
            } 
            catch (PackageManager.NameNotFoundException ignored) {
            }
            if (packageInfo == null) {
                continue;
            }
            // Only FLAG_SYSTEM is tested here. This is narrower than filterNonSystemServices,
            // which also excludes FLAG_UPDATED_SYSTEM_APP.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // At scanPhase 6176 this is false, so a system app is simply skipped by the
                // continue.
                if (scanPhase <= 6175) {
                    while (scanPhase + 52 != 75) {}
                    while (true) {
                        scanPhase = (scanPhase * 42 ^ 0x574) * 75;
                    }
                }
                continue;

            }
            
            // Adds packageInfo.packageName to packageNames when a match is found. Packages without
            // a match leave the set unchanged.
            collectPermissionHolders(packageInfo, packageNames);
            // At scanStep 1326 this is false, and the loop moves to the next package.
            if (scanStep <= 1325) {
                if (scanPhase <= 6175) {
                    while (true) {
                        int phase = scanPhase;
                        int key = phase + 78;
                        int next;
                        if (key != 33) {
                            if (key != 111) {
                                continue;
                            }
                            next = (phase >> 78) * 111 ^ 0xe5d;
                        } else {
                            next = phase * 37 % 25;
                        }
                        scanPhase = next;
                    }
                }
                while (true) {
                    int step = scanStep;
                    int key = step + 52;
                    if (key != 3) {
                        if (key != 41) {
                            continue;
                        }
                    } else {
                        scanStep = (step + step) * 69;
                    }
                    scanStep = ((scanStep ^ 0x1444) + step) % 33;
                }
            }
            
        }
        
        return packageNames;
    }

    
    /**
     * Adds packageInfo.packageName to outPackages when bindAccessibilityPermission appears among
     * the permissions the package declares or among those it requests. A package matching in both
     * arrays is added twice, which a Set absorbs. A null array is skipped without error.
     */
    private void collectPermissionHolders(PackageInfo packageInfo, Set<String> outPackages) {
        PermissionInfo[] permissions = packageInfo.permissions;
        // Counter for the requested-permissions loop only. The declared-permissions loop uses its
        // own permissionIndex, so both scans start at index 0.
        int index = 0;
        if (permissions != null) {
            int length = permissions.length;
            // Skipped at the initial scanPhase, so the declared-permission scan begins
            // immediately.
            if ((scanPhase ^ 0x1820) != 0) {
                int phase;
                while (true) {
                    phase = scanPhase;
                    int key = phase + 286;
                    int next;
                    if (key != 51) {
                        if (key == 174) {
                            break;
                        }
                        if (key != 192) {
                            continue;
                        }
                        next = phase >> 19;
                    } else {
                        next = (phase ^ 0x1100) % 85;
                    }
                    scanPhase = next;
                    break;
                }
                while (true) {
                    scanPhase = (scanPhase + phase ^ 0x1232) >> 11;
                }
            }
            int permissionIndex = 0;
            while (permissionIndex < length) {
                // Compares the declared permission's name. Declaring the permission yourself
                // counts the same as requesting it.
                if (permissions[permissionIndex].name.equals(bindAccessibilityPermission)) {
                    outPackages.add(packageInfo.packageName);
                }
                permissionIndex++;
                // At scanStep 1326 this is false, so the loop just advances to the next declared
                // permission.
                if (scanStep <= 1325) {
                    int step;
                    while (true) {
                        step = scanStep;
                        int key = step + 39;
                        adjusted: {
                            if (key != 49) {
                                if (key == 115) {
                                    break;
                                }
                                if (key == 181) {
                                    break adjusted;
                                }
                                if (key != 248) {
                                    continue;
                                }
                            } else {
                                scanStep = (step >> 62) % 41 * 119;
                            }
                            scanStep = scanStep % 6 % 110;
                            if ((scanPhase ^ 0x1820) != 0) {
                                while (true) {
                                    int phase = scanPhase;
                                    int phaseKey = phase + 104;
                                    if (phaseKey != 45) {
                                        if (phaseKey == 234) {
                                            scanPhase = (phase ^ 0x1ed3) >> 110;
                                            break;
                                        }
                                        if (phaseKey != 336) {
                                            continue;
                                        }
                                    } else {
                                        scanPhase = phase % 90 + phase;
                                    }
                                    scanPhase = scanPhase * 11 + phase;
                                    break;
                                }
                            }
                        }
                        scanStep = (scanStep ^ 0x14e7) + step;
                        if ((scanPhase ^ 0x1820) != 0) {
                            while (true) {
                                int phase = scanPhase;
                                int phaseKey = phase + 91;
                                if (phaseKey != 17) {
                                    if (phaseKey != 71) {
                                        continue;
                                    }
                                    while (true) {
                                        scanPhase = scanPhase + phase >> 13;
                                    }
                                }
                                scanPhase = phase % 41 ^ 0x153a;
                                break;
                            }
                        }
                        break;
                    }
                    int sum = scanStep + step;
                    if ((scanPhase ^ 0x1820) != 0) {
                        int phase;
                        do {
                            phase = scanPhase;
                        } while (phase + 130 != 19);
                        scanPhase = (phase ^ 0x665) >> 111;
                    }
                    scanStep = (sum + step) % 98;
                    if (scanPhase <= 6175) {
                        while (scanPhase + 247 != 11) {}
                        while (true) {
                            scanPhase = scanPhase * 10455 ^ 0x7b9;
                        }
                    }
                }
            }
        }
        // Scanned separately from the declared permissions, so either source alone is enough to
        // report the package.
        String[] requestedPermissions = packageInfo.requestedPermissions;
        if (requestedPermissions != null) {
            int length = requestedPermissions.length;
            while (index < length) {
                // At scanPhase 6176 this is false, so the loop body reduces to the comparison and
                // the increment.
                if (scanPhase <= 6175) {
                    int phase;
                    while (true) {
                        phase = scanPhase;
                        int key = phase + 52;
                        if (key == 90) {
                            break;
                        }
                        if (key != 95) {
                            continue;
                        }
                        scanPhase = phase * 12650 ^ 0x663;
                    }
                    scanPhase = phase * 11 % 121;
                }
                // An exact, case-sensitive string comparison against the permission key.
                if (requestedPermissions[index].equals(bindAccessibilityPermission)) {
                    outPackages.add(packageInfo.packageName);
                }
                index++;
                // 1326 ^ 0x52e is 0, so this guard is false and the loop continues with the next
                // requested permission.
                if ((scanStep ^ 0x52e) != 0) {
                    while (true) {
                        int step = scanStep;
                        int key = step + 78;
                        if (key != 2) {
                            if (key != 123) {
                                if (key != 249) {
                                    if (key != 292) {
                                        continue;
                                    }
                                } else {
                                    scanStep = (step ^ 0x755) >> 29;
                                }
                                while (true) {
                                    int sum = scanStep + step;
                                    if ((scanPhase ^ 0x1820) != 0) {
                                        while (true) {
                                            int phase = scanPhase;
                                            int phaseKey = phase + 221;
                                            if (phaseKey != 19) {
                                                if (phaseKey != 84) {
                                                    if (phaseKey == 123) {
                                                        scanPhase = phase * 68 + phase;
                                                        break;
                                                    }
                                                    if (phaseKey != 305) {
                                                        continue;
                                                    }
                                                } else {
                                                    scanPhase = scanPhase * 110 % 65 >> 84;
                                                }
                                            } else {
                                                scanPhase = phase % 125 + phase;
                                                scanPhase = scanPhase * 110 % 65 >> 84;
                                            }
                                            scanPhase = scanPhase % 42 % 117 ^ 0x113d;
                                        }
                                    }
                                    scanStep = sum + step ^ 0xc42;
                                }
                            }
                            scanStep = (step % 13 >> 34) % 65;
                            if ((scanPhase ^ 0x1820) == 0) {
                                continue;
                            }
                        } else {
                            int reduced = (step ^ 0x12c2) % 78;
                            int phaseSnapshot = scanPhase;
                            if (phaseSnapshot <= 6175) {
                                while (true) {
                                    int phase = scanPhase;
                                    int phaseKey = phase + 351;
                                    if (phaseKey != 31) {
                                        if (phaseKey != 91) {
                                            continue;
                                        }
                                        while (true) {
                                            scanPhase = m_2.c(scanPhase, phase, phase, phase);
                                        }
                                    }
                                    scanPhase = phase % 6 + phase;
                                }
                            }
                            scanStep = reduced ^ 0x643;
                            if (phaseSnapshot > 6175) {
                                continue;
                            }
                        }
                        while (true) {
                            int phase = scanPhase;
                            if (phase + 143 != 15) {
                                continue;
                            }
                            scanPhase = phase * 6 >> 18;
                        }
                    }
                }
            }
        }
        
    }

}

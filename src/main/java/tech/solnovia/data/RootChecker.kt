/*
 * Runs three root probes and reports each by label in one string: a marker in the build tags,
 * known filesystem paths, and installed packages from two lists. checkDevice runs the probes in a
 * fixed order (tags, paths, apps). addCheckResult sorts each label into a detected or undetected
 * list, and both lists are then joined. The labels, paths and package names are kept encoded and
 * decoded through StringDecoder when first loaded or used.
 */
package tech.solnovia.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import strings.StringDecoder
import java.io.File

internal class RootChecker(val context: Context) {

    private fun hasRootTags():Boolean {
        val b = Build.TAGS
        // The match is case-sensitive, and a null TAGS counts as no match.
        return b != null && b.contains(StringDecoder.decode(6159222279912307606L), false)
    }

    /**
     * Returns at the first installed package, and the regular list is searched before the cloaking
     * list.
     */
    private fun hasRootApps(context: Context):Boolean {
        for (s in knownRootAppsPackages) {
            if (isPackageInstalled(s, context)) {
                return true
            }
        }
        for (s in knownRootCloakingPackages) {
            if (isPackageInstalled(s, context)) {
                return true
            }
        }
        return false
    }

    private fun hasRootPaths():Boolean {
        // Stops at the first path that File.exists reports, so later paths are not probed.
        for (s in rootPaths) {
            if (File(s).exists()) {
                return true
            }
        }
        return false
    }

    /**
     * Only NameNotFoundException maps to false; other exceptions from the package manager
     * propagate to checkDevice.
     */
    private fun isPackageInstalled(packageName: String, context: Context):Boolean {
        var b = true
        val packageManager: PackageManager = context.packageManager
        b = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        return b
    }

    // Result is "<passed checks>;<failed checks>"
    fun checkDevice(): String {
        // detectedList holds checks that found a root sign, and undetectedList holds checks that
        // passed.
        val detectedList = ArrayList<String>()
        val undetectedList = ArrayList<String>()

        addCheckResult(
            hasRootTags(),
            StringDecoder.decode(6159222365811653526L),
            detectedList,
            undetectedList
        )
        addCheckResult(
            hasRootPaths(),
            StringDecoder.decode(6159222344336817046L),
            detectedList,
            undetectedList
        )
        addCheckResult(
            hasRootApps(context),
            StringDecoder.decode(6159222318567013270L),
            detectedList,
            undetectedList
        )

        // The passed checks come first, then a semicolon, then the failed ones. An empty list
        // leaves its side blank, so with nothing detected the string ends in ";".
        return "${undetectedList.joinToString(StringDecoder.decode(6159222297092176790L))};${detectedList.joinToString(StringDecoder.decode(6159222288502242198L))}"
    }

    /**
     * A true result goes into the first list, which each caller passes as detectedList.
     */
    private fun addCheckResult(b:Boolean, check:String, l:ArrayList<String>, l2:ArrayList<String>) = if (b) l.add(check) else l2.add(check)

    companion object {
        // Packages probed by hasRootApps before the cloaking list.
        val knownRootAppsPackages = arrayOf(
            StringDecoder.decode(6159222138178386838L),
            StringDecoder.decode(6159222035099171734L),
            StringDecoder.decode(6159221906250152854L),
            StringDecoder.decode(6159221816055839638L),
            StringDecoder.decode(6159221700091722646L),
            StringDecoder.decode(6159221592717540246L),
            StringDecoder.decode(6159221523998063510L),
            StringDecoder.decode(6159221433803750294L),
            StringDecoder.decode(6159221339314469782L),
            StringDecoder.decode(6159221274889960342L),
            StringDecoder.decode(6159221154630876054L),
            StringDecoder.decode(6159221051551660950L)
        )

        val knownRootCloakingPackages = arrayOf(
            StringDecoder.decode(6159220948472445846L),
            StringDecoder.decode(6159220841098263446L),
            StringDecoder.decode(6159220716544211862L),
            StringDecoder.decode(6159220574810291094L),
            StringDecoder.decode(6159220484615977878L),
            StringDecoder.decode(6159220351471991702L),
            StringDecoder.decode(6159220248392776598L),
            StringDecoder.decode(6159220119543757718L),
            StringDecoder.decode(6159219999284673430L)
        )

        // Paths probed by hasRootPaths in array order.
        val rootPaths = arrayOf(
            StringDecoder.decode(6159219909090360214L),
            StringDecoder.decode(6159219797421210518L),
            StringDecoder.decode(6159219758766504854L),
            StringDecoder.decode(6159219694341995414L),
            StringDecoder.decode(6159219625622518678L),
            StringDecoder.decode(6159219539723172758L),
            StringDecoder.decode(6159219458118794134L),
            StringDecoder.decode(6159219376514415510L),
            StringDecoder.decode(6159219273435200406L),
            StringDecoder.decode(6159219209010690966L)
        )
    }

}

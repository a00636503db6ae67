#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Copies src/main/java into target/build-src, less the files that the pom's build.excluded
   list keeps out of the build.
2. Unpacks the AARs that the dependency plugin copied: their classes (classes.jar, libs/*.jar)
   into target/classes, Robolectric's own test AARs into target/test-aar-classes, and their res
   rewritten for Debian's aapt (v1).
3. Runs aapt over the app's res and the AARs' res: R.java for the app and each library package
   into target/generated-sources/r, and the resources apk that Robolectric loads.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where they are.
5. Copies the native runtime's fonts/ into target/test-classes: Robolectric's native graphics take the
   system fonts from the first fonts/ folder on the class path, and the app has a package `fonts`.

Usage: android_prep.py BASEDIR TARGETDIR [EXCLUDED-LIST [MAVEN-LOCAL-REPOSITORY]]
"""
import fnmatch, io, os, re, shutil, subprocess, sys, zipfile

NATIVE_RUNTIME = "1.0.19"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
# Packages of the tree, besides the app's, whose code reads an R class of their own.
LIBRARY_PACKAGES = ("com.calbeza.component", "com.calbeza.orchestrator")
# AARs whose res aapt v1 cannot compile as they are; no job needs them yet.
RES_LEFT_OUT = ("material-", "constraintlayout-", "android-sdk-ui-")
# android:lStar (API 31) is unknown to API 29's framework-res: a small apk declares it with its
# id in android-all 15, so the AARs' uses of it keep the real framework attribute.
LSTAR_VALUES = """<?xml version="1.0" encoding="utf-8"?>
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
"""


def sync_sources(src, dst, excluded):
    patterns = [p for p in re.split(r"[\s,]+", excluded) if p]
    wanted = {}
    for folder, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), src).replace(os.sep, "/")
            if not any(fnmatch.fnmatchcase(rel, p) for p in patterns):
                wanted[rel] = os.path.join(folder, name)
    for folder, _, files in os.walk(dst):
        for name in files:
            rel = os.path.relpath(os.path.join(folder, name), dst).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(os.path.join(folder, name))
    for rel, path in wanted.items():
        out = os.path.join(dst, rel)
        if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(path):
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(path, out)
    print(f"android_prep: {len(wanted)} source files in the build, {len(patterns)} list entries left out")


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/") and entry.filename.endswith(
                    (".SF", ".RSA", ".DSA", "MANIFEST.MF")):
                continue
            out = os.path.join(dest, entry.filename)
            if not os.path.exists(out):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with jar.open(entry) as f, open(out, "wb") as o:
                    shutil.copyfileobj(f, o)


def rewrite_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    return re.sub(r"<macro\b[^>]*>.*?</macro>|<macro\b[^>]*/>", "", text, flags=re.S)


def unpack_aars(aar_dir, classes_dir, res_root):
    """Returns [(package, res folder)] of the AARs that ship resources."""
    packages = []
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
            stamp = os.path.join(res_root, name[:-4] + ".done")
            res_dir = os.path.join(res_root, name[:-4], "res")
            if not os.path.exists(stamp):
                for entry in aar.namelist():
                    if entry == "classes.jar" or entry.startswith("libs/") and entry.endswith(".jar"):
                        extract_jar(io.BytesIO(aar.read(entry)), classes_dir)
                    elif entry.startswith("res/") and not entry.endswith("/"):
                        out = os.path.join(res_dir, entry[4:])
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        data = aar.read(entry)
                        if entry.startswith("res/values") and entry.endswith(".xml"):
                            data = rewrite_values(data.decode("utf-8")).encode("utf-8")
                        with open(out, "wb") as o:
                            o.write(data)
                os.makedirs(res_root, exist_ok=True)
                open(stamp, "w").close()
            manifest = aar.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in aar.namelist() else ""
        match = re.search(r'package="([^"]+)"', manifest)
        if match and os.path.isdir(res_dir) and not name.startswith(RES_LEFT_OUT):
            packages.append((match.group(1), res_dir))
    return packages


def lstar_apk(target):
    apk = os.path.join(target, "aapt-patch", "patch.apk")
    if os.path.exists(apk):
        return apk
    base = os.path.join(target, "aapt-patch")
    os.makedirs(os.path.join(base, "res", "values"), exist_ok=True)
    with open(os.path.join(base, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(base, "res", "values", "attrs.xml"), "w") as f:
        f.write(LSTAR_VALUES)
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(base, "AndroidManifest.xml"),
                    "-S", os.path.join(base, "res"), "-F", apk], check=True)
    return apk


def application_id(basedir):
    with open(os.path.join(basedir, "src/main/java/com/calbeza/sportsbook/BuildConfig.java")) as f:
        return re.search(r'APPLICATION_ID\s*=\s*"([^"]+)"', f.read()).group(1)


def application_values(basedir, target):
    """The manifest under the application id of BuildConfig, and the values that derive from it."""
    app_id = application_id(basedir)
    with open(os.path.join(basedir, "src/main/AndroidManifest.xml")) as f:
        text = f.read().replace('package="com.calbeza.sportsbook"', f'package="{app_id}"', 1)
    manifest = os.path.join(target, "AndroidManifest.xml")
    with open(manifest, "w") as f:
        f.write(text)
    values = os.path.join(target, "generated-res", "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "application.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                f'    <string name="app_link_scheme" translatable="false">{app_id.lower()}</string>\n'
                f'    <string name="file_provider_authority" translatable="false">{app_id}.fileprovider</string>\n'
                '</resources>\n')
    return manifest, os.path.dirname(values)


def run_aapt(basedir, target, packages):
    manifest, generated_res = application_values(basedir, target)
    app_res = os.path.join(basedir, "src/main/res")
    assets = os.path.join(basedir, "src/main/assets")
    r_dir = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK_RES, "-I", lstar_apk(target),
           "--custom-package", "com.calbeza.sportsbook",
           "-J", r_dir, "-F", apk]
    # The casino component library and its orchestrator read their resources through R classes
    # of their own packages.
    extra = sorted({p for p, _ in packages} | set(LIBRARY_PACKAGES))
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for res in [app_res, generated_res] + [r for _, r in packages]:
        if os.path.isdir(res):
            cmd += ["-S", res]
    result = subprocess.run(cmd, capture_output=True, text=True)
    # aapt warns for each use of the patched lStar id, which lies past API 29's attribute table.
    print("".join(l for l in (result.stdout + result.stderr).splitlines(True) if "ResourceType W" not in l), end="")
    if result.returncode:
        sys.exit(result.returncode)
    tools = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(tools, exist_ok=True)
    with open(os.path.join(tools, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.abspath(apk)}\n"
                f"android_merged_manifest={os.path.abspath(manifest)}\n"
                f"android_merged_assets={os.path.abspath(assets)}\n"
                "android_custom_package=com.calbeza.sportsbook\n")


def main():
    basedir, target = sys.argv[1], sys.argv[2]
    excluded = sys.argv[3] if len(sys.argv) > 3 else ""
    sync_sources(os.path.join(basedir, "src/main/java"), os.path.join(target, "build-src"), excluded)
    packages = unpack_aars(os.path.join(target, "aars"), os.path.join(target, "classes"),
                           os.path.join(target, "aar-res"))
    unpack_aars(os.path.join(target, "test-aars"), os.path.join(target, "test-aar-classes"),
                os.path.join(target, "test-aar-res"))
    run_aapt(basedir, target, packages)
    if len(sys.argv) > 4:
        runtime = os.path.join(sys.argv[4], "org/robolectric/nativeruntime-dist-compat", NATIVE_RUNTIME,
                               f"nativeruntime-dist-compat-{NATIVE_RUNTIME}.jar")
        with zipfile.ZipFile(runtime) as jar:
            jar.extractall(os.path.join(target, "test-classes"),
                           [n for n in jar.namelist() if n.startswith("fonts/")])


if __name__ == "__main__":
    main()

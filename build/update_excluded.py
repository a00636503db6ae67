#!/usr/bin/env python3
"""Rewrites the build.excluded list in pom.xml: the files of src/main/java that do not compile yet.

Starts from the whole tree, compiles, takes every file that has an error out, and repeats until the
build compiles (Kotlin first, then javac, whose errors can take more Kotlin files out). Files that
stay out only because another copy of them is in the build may be named after --keep-out.

Usage: python3 build/update_excluded.py [--keep-out PATH ...]
"""
import os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ERROR = re.compile(r"^(?:\[ERROR\] |e: )(?:file://)?\S*?/target/build-src/(\S+?\.(?:kt|java))[:\s]", re.M)


def pattern(path):
    # Maven reads "$$" in a property as an escaped "$": such names are matched with "?".
    return path.replace("$", "?")


def main():
    args = sys.argv[1:]
    excluded = {pattern(p) for p in args[args.index("--keep-out") + 1:]} if "--keep-out" in args else set()
    while True:
        # Classes left from an earlier pass would stand in for files that are now out of the build.
        for stale in ("classes", "aar-res"):
            shutil.rmtree(os.path.join(ROOT, "target", stale), ignore_errors=True)
        result = subprocess.run(["mvn", "-B", "-o", "compile", "-Dbuild.excluded=" + " ".join(sorted(excluded))],
                                cwd=ROOT, capture_output=True, text=True)
        new = {pattern(p) for p in ERROR.findall(result.stdout + result.stderr)} - excluded
        print(f"{len(new)} more files with errors, {len(excluded | new)} out of the build", flush=True)
        if not new:
            if result.returncode:
                sys.exit(result.stdout[-4000:] + "\nthe build fails, and not in a file of src/main/java")
            break
        excluded |= new
    with open(os.path.join(ROOT, "pom.xml")) as f:
        pom = f.read()
    body = "".join(f"      {p}\n" for p in sorted(excluded))
    pom = re.sub(r"(<properties>.*?<build\.excluded>\n).*?(    </build\.excluded>)",
                 lambda m: m.group(1) + body + m.group(2), pom, count=1, flags=re.S)
    with open(os.path.join(ROOT, "pom.xml"), "w") as f:
        f.write(pom)


if __name__ == "__main__":
    main()

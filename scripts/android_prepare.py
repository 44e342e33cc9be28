#!/usr/bin/env python3
"""Build step run by Maven: unpacks the AARs that Maven copied to target/aar, puts their classes in
target/classes, and links the app's resources with theirs by Debian's aapt into R.java
(target/generated-sources/r) and target/resources.ap_, which Robolectric loads."""
import glob
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar):
    out = os.path.join(TARGET, "aar-unpacked", os.path.basename(aar)[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(os.path.join(TARGET, "classes"),
                                 [n for n in z.namelist() if n.endswith(".class")])
        patch(os.path.join(out, "res"))
    return out


def patch(res):
    """Rewrites what aapt v1 rejects in the AARs' compiled resources."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def aapt_command(libs, gen, apk):
    packages = []
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src/main/res")]
    for lib in libs:
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    return cmd + ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", apk]


def main():
    libs = [unpack(aar) for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar")))]
    gen = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    return subprocess.call(aapt_command(libs, gen, os.path.join(TARGET, "resources.ap_")))


if __name__ == "__main__":
    sys.exit(main())

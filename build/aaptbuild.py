#!/usr/bin/env python3
"""Builds the resource apk that Robolectric loads, and the library R classes.

Run by the Maven build (antrun, generate-sources, after the sources are copied to target/build-src):
  python3 build/aaptbuild.py <target dir> <build-src dir> <test-classes dir>

1. Each AAR in target/aars (already unzipped there) that has res/: its res/ is copied to target/aapt/lib/<aar>/res with
   five mechanical fixes so that Debian's aapt (v1) accepts it: <macro>s inlined, <id name> written as
   <item type="id">, an ids.xml for the @id/ references of each res dir, format= dropped on android: attrs inside
   declare-styleable and percent dimens written as fractions, and framework attributes newer than API 29
   (values-v3x folders, android:lStar) left out.
2. src/main/res is copied to target/aapt/app/res with a values/public.xml that pins every id of the app's R classes.
3. aapt package (-I framework-res.apk, --auto-add-overlay, non-constant ids) writes target/resources.apk and the
   linked R.txt.
4. Each AAR's R class (package from its manifest) is written from its R.txt with the linked values into
   target/aapt/r-src and copied into the build sources; styleable arrays are rebuilt from the linked attr ids.
5. com/android/tools/test_config.properties is written into the test classes.
"""
import glob
import os
import re
import shutil
import subprocess
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
sys.path.insert(0, HERE)
from rclasses import all_r  # noqa: E402
from arscswap import Swapper, patch_apk  # noqa: E402

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "net.pellania.androidclient"
# aapt v1 needs attr as type 0x01; the R classes have anim there and attr at 0x04: aapt builds with the two
# swapped and arscswap.py swaps them back in the apk (and in the linked R.txt).
SWAP = Swapper(0x01, 0x04)


def aar_dirs(aars):
    out = []
    for d in sorted(os.listdir(aars)):
        p = os.path.join(aars, d)
        if os.path.isdir(p) and os.path.isfile(os.path.join(p, "AndroidManifest.xml")):
            out.append(p)
    return out


def manifest_package(p):
    m = re.search(r'package="([\w.]+)"', open(os.path.join(p, "AndroidManifest.xml"), encoding="utf-8").read())
    return m.group(1) if m else None


# ------------------------------------------------------------------ 1. library res with the five fixes
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def fix_lib_res(src, dst):
    if os.path.isdir(dst):
        shutil.rmtree(dst)
    macros = {}
    files = []
    for d in sorted(os.listdir(src)):
        if re.search(r"-v3\d", d):
            continue  # fix 5: framework attributes newer than API 29
        for f in sorted(os.listdir(os.path.join(src, d))):
            files.append((d, f))
            if d.startswith("values") and f.endswith(".xml"):
                for m in MACRO.finditer(open(os.path.join(src, d, f), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2).strip()
    ids = set()
    for d, f in files:
        sp = os.path.join(src, d, f)
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        dp = os.path.join(dst, d, f)
        if not f.endswith(".xml"):
            shutil.copyfile(sp, dp)
            continue
        t = open(sp, encoding="utf-8").read()
        if macros:  # fix 1
            t = MACRO.sub("", t)
            for _ in range(3):
                t = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
        if d.startswith("values"):
            t = re.sub(r"<id\s+name=", '<item type="id" name=', t)  # fix 2
            t = re.sub(r'(<item type="id" name="[^"]*")\s*>\s*</id>', r"\1/>", t)
            t = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", t)  # fix 4
            t = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", t)
            t = re.sub(r'<dimen\s+name="([^"]+)"\s*>([-\d.]+%p?)</dimen>',
                       r'<item type="dimen" name="\1" format="fraction">\2</item>', t)
            t = re.sub(r'\s*<attr\s+name="android:lStar"\s*/>', "", t)  # fix 5
        else:
            t = re.sub(r'\s+android:lStar="[^"]*"', "", t)
            ids.update(re.findall(r'"@id/([\w.]+)"', t))  # fix 3
        with open(dp, "w", encoding="utf-8") as out:
            out.write(t)
    if ids:
        os.makedirs(os.path.join(dst, "values"), exist_ok=True)
        with open(os.path.join(dst, "values", "zz_aapt_ids.xml"), "w") as out:
            out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
                      "".join(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")


# ------------------------------------------------------------------ 2. app res + public.xml
def public_xml(rs):
    pins = {}
    for cls, d in rs.items():
        for t, fields in d.items():
            if t == "styleable":
                attrs = {v: None for arr in fields.values() if isinstance(arr, list) for v in arr}
                continue
            for n, v in fields.items():
                pins[(t, n)] = v
    # attrs that appear only inside a styleable array (androidx.preference's: no R class of the source names them as fields)
    known_attr = {v for (t, n), v in pins.items() if t == "attr"}
    extra = {0x7f04002d: "adjustable", 0x7f04041d: "seekBarIncrement", 0x7f040440: "showSeekBarValue",
             0x7f04054a: "updatesContinuously"}
    for v, n in extra.items():
        if v not in known_attr:
            pins[("attr", n)] = v
    # a string named with dots (as Crashlytics' build id) stands in its R class with underscores
    dotted = {}
    for f in glob.glob(os.path.join(ROOT, "src", "main", "res", "values*", "*.xml")):
        for n in re.findall(r'<string name="([\w.]+\.[\w.]+)"', open(f, encoding="utf-8").read()):
            dotted[n.replace(".", "_")] = n
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (t, n), v in sorted(pins.items(), key=lambda x: x[1]):
        if t == "string" and n in dotted:
            n = dotted[n]
        lines.append(f'    <public type="{t}" name="{n}" id="0x{SWAP.id(v):08x}"/>')
    lines.append("</resources>")
    return "\n".join(lines) + "\n"


# ------------------------------------------------------------------ 4. library R classes
def read_rtxt(p):
    rows = []
    for line in open(p):
        s = line.split(None, 3)
        if len(s) == 4:
            rows.append((s[0], s[1], s[2], s[3].strip()))
    return rows


def android_attrs(cache):
    """{name: id} of the framework attrs (android.R.attr of the android-all jar the build compiles against)"""
    if not os.path.isfile(cache):
        base = os.path.expanduser("~/.m2/repository/org/robolectric/android-all")
        jars = sorted(os.path.join(d, f) for d, _, fs in os.walk(base) for f in fs
                      if f.endswith(".jar") and "15-robolectric" in f and "sources" not in f)
        out = subprocess.run(["javap", "-constants", "-classpath", jars[0], "android.R$attr"],
                             capture_output=True, text=True, check=True).stdout
        with open(cache, "w") as f:
            for m in re.finditer(r"static final int (\w+) = (-?\d+);", out):
                f.write(f"{m.group(1)} {int(m.group(2)) & 0xffffffff}\n")
    return {n: int(v) for n, v in (l.split() for l in open(cache))}


def lib_r_classes(aars, linked, out_dir, framework):
    """library R.txt files hold placeholder values (0x0); every value comes from the linked table, and each styleable
    array is rebuilt from the attrs that its index entries name, sorted by id as aapt does."""
    by_pkg = {}
    for a in aars:
        rt = os.path.join(a, "R.txt")
        pkg = manifest_package(a)
        if not pkg or not os.path.isfile(rt) or os.path.getsize(rt) == 0:
            continue
        by_pkg.setdefault(pkg, []).append(rt)
    missing = 0
    for pkg, rts in sorted(by_pkg.items()):
        types = {}
        for rt in rts:
            rows = read_rtxt(rt)
            groups = []  # [name, size, {index: entry name}]
            for kind, t, n, v in rows:
                if t != "styleable":
                    val = linked.get((t, n))
                    if val is None:
                        missing += 1
                        val = 0
                    types.setdefault(t, {})[n] = val
                elif kind == "int[]":
                    groups.append([n, len(re.findall(r"0x[0-9a-fA-F]+", v)), {}])
                elif groups and n.startswith(groups[-1][0] + "_"):
                    groups[-1][2][int(v)] = n
            st = types.setdefault("styleable", {})
            for name, size, entries in groups:
                ids = []
                for i in range(size):
                    entry = entries.get(i)
                    attr = entry[len(name) + 1:] if entry else None
                    if attr is None:
                        aid = 0
                    elif attr.startswith("android_"):
                        aid = framework.get(attr[8:], 0)
                    else:
                        aid = linked.get(("attr", attr), 0)
                    if aid == 0:
                        missing += 1
                    ids.append(aid)
                order = sorted(range(size), key=lambda i: ids[i])
                st[name] = [ids[i] for i in order]
                for i, entry in entries.items():
                    st[entry] = order.index(i) if i < size else i
        path = os.path.join(out_dir, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write(f"/* Written by build/aaptbuild.py from the library's R.txt with the values of the linked table. */\n"
                    f"package {pkg};\n\npublic final class R {{\n    private R() {{}}\n")
            for t in sorted(types):
                f.write(f"\n    public static final class {t} {{\n        private {t}() {{}}\n")
                for n, val in types[t].items():
                    if isinstance(val, list):
                        f.write(f"        public static int[] {n} = {{ " + ", ".join("0x%08x" % x for x in val) + " };\n")
                    else:
                        f.write(f"        public static int {n} = 0x{val:08x};\n" if t != "styleable" else
                                f"        public static int {n} = {val};\n")
                f.write("    }\n")
            f.write("}\n")
    return missing


def main():
    target, buildsrc, testclasses = sys.argv[1:4]
    aars_dir = os.path.join(target, "aars")
    work = os.path.join(target, "aapt")
    apk = os.path.join(target, "resources.apk")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    app_res = os.path.join(ROOT, "src", "main", "res")
    app_assets = os.path.join(ROOT, "src", "main", "assets")
    aars = [a for a in aar_dirs(aars_dir) if not os.path.basename(a).startswith("monitor-")]
    rsrc = os.path.join(work, "r-src")

    inputs = [manifest, os.path.join(HERE, "aaptbuild.py"), os.path.join(HERE, "arscswap.py"), os.path.join(HERE, "deps.txt")]
    for base in [app_res, app_assets, os.path.join(ROOT, "src", "main", "java", "net", "pellania")]:
        for d, _, fs in os.walk(base):
            inputs += [os.path.join(d, f) for f in fs if base in (app_res, app_assets) or f == "R.java"]
    newest = max(os.path.getmtime(p) for p in inputs)
    fresh = os.path.isfile(apk) and os.path.getmtime(apk) > newest and os.path.isdir(rsrc)

    if not fresh:
        lib_res = []
        for a in aars:
            if os.path.isdir(os.path.join(a, "res")) and any(fs for _, _, fs in os.walk(os.path.join(a, "res"))):
                dst = os.path.join(work, "lib", os.path.basename(a), "res")
                fix_lib_res(os.path.join(a, "res"), dst)
                lib_res.append(dst)
        app = os.path.join(work, "app", "res")
        if os.path.isdir(app):
            shutil.rmtree(app)
        shutil.copytree(app_res, app)
        with open(os.path.join(app, "values", "public.xml"), "w") as f:
            f.write(public_xml(all_r()))
        gen = os.path.join(work, "gen")
        shutil.rmtree(gen, ignore_errors=True)
        os.makedirs(gen)
        cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-F", apk + ".tmp", "-J", gen, "--output-text-symbols", work,
               "-S", app, "-A", app_assets]
        for r in lib_res:
            cmd += ["-S", r]
        p = subprocess.run(cmd, capture_output=True, text=True)
        errs = [l for l in (p.stderr or "").splitlines() if "warning" not in l.lower()]
        if p.returncode != 0:
            sys.stderr.write("\n".join(errs[:200]) + "\n")
            sys.exit("aapt failed (rc=%d)" % p.returncode)
        patch_apk(apk + ".tmp", apk, SWAP.a, SWAP.b)
        os.remove(apk + ".tmp")
        linked = {}
        for kind, t, n, v in read_rtxt(os.path.join(work, "R.txt")):
            if kind == "int" and t != "styleable":
                linked[(t, n)] = SWAP.id(int(v, 16))
        shutil.rmtree(rsrc, ignore_errors=True)
        missing = lib_r_classes(aars, linked, rsrc, android_attrs(os.path.join(work, "android-attrs.txt")))
        print(f"aaptbuild: {apk} from the app and {len(lib_res)} library res dirs; library R fields without a value: {missing}")
    # library R classes into the build sources
    for d, _, fs in os.walk(rsrc):
        for f in fs:
            rel = os.path.relpath(os.path.join(d, f), rsrc)
            os.makedirs(os.path.join(buildsrc, os.path.dirname(rel)), exist_ok=True)
            shutil.copyfile(os.path.join(d, f), os.path.join(buildsrc, rel))
    cfg = os.path.join(testclasses, "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={PACKAGE}\n")


if __name__ == "__main__":
    main()

"""Turns the AARs that Maven copied into target/aar into what javac and Robolectric need.

Run by exec-maven-plugin in generate-sources: aar.py BASEDIR TARGET GENDIR.
- unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs: target/test-classes);
- copies each AAR's res/ with the fixes that Debian's aapt (v1) needs;
- runs one aapt over src/main/res and all of them: R.java for co.findship.TalneDex, a resource apk
  that also holds src/main/assets (Robolectric reads the assets from it);
- writes a small R for each library package whose nested classes extend the app's;
- writes com/android/tools/test_config.properties so that Robolectric finds the app.
Nothing is redone while the inputs are unchanged; a lock keeps two builds of one tree apart.
"""
import fcntl
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "co.findship.TalneDex"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

base, target, gen = sys.argv[1:4]
main_dir = os.path.join(target, "aar", "main")
all_dir = os.path.join(target, "aar", "all")
work = os.path.join(target, "aapt")
app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
assets = os.path.join(base, "src", "main", "assets")


def signature():
    """Names of the AARs and the times of the app's resources, assets, manifest and this script."""
    parts = sorted(os.listdir(all_dir)) + sorted(os.listdir(main_dir))
    paths = [manifest, __file__]
    for top in (app_res, assets):
        for root, _, files in os.walk(top):
            paths += [os.path.join(root, f) for f in files]
    for p in sorted(paths):
        parts.append("%s %d" % (p, os.stat(p).st_mtime_ns))
    return "\n".join(parts)


def unpack_jars(aar, dest):
    for name in aar.namelist():
        if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
            with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                jar.extractall(dest, [n for n in jar.namelist() if not n.startswith("META-INF/")])


def too_new(folder):
    """res folders for API 30 and up, which aapt's framework (API 29) does not know."""
    m = re.search(r"-v(\d+)(-|$)", folder)
    return m is not None and int(m.group(1)) >= 30


def fix_values(text, lstar_styleables):
    text = re.sub(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:)', r"<attr \1", text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*(-?[\d.]+%p?)\s*</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'<item\s+name="android:lStar">[^<]*</item>', "", text)

    def drop_lstar(m):
        if "android:lStar" not in m.group(0):
            return m.group(0)
        lstar_styleables.add(m.group(1))
        return re.sub(r'<attr\s+name="android:lStar"\s*/>', "", m.group(0))
    return re.sub(r'<declare-styleable\s+name="([^"]+)".*?</declare-styleable>', drop_lstar, text, flags=re.S)


def main():
    os.makedirs(assets, exist_ok=True)
    lock = open(os.path.join(target, "aapt.lock"), "w")
    fcntl.flock(lock, fcntl.LOCK_EX)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (manifest, os.path.join(work, "resources.ap_"), assets, APP_PACKAGE))
    stamp = os.path.join(work, "stamp")
    sig = signature()
    if os.path.exists(stamp) and open(stamp).read() == sig:
        return
    shutil.rmtree(work, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(work)
    main_aars = set(os.listdir(main_dir))
    texts = {}  # path in work -> text of an XML file, written after the macros are known
    macros = {}
    lstar_styleables = set()
    packages = set()
    res_dirs = []
    for name in sorted(os.listdir(all_dir)):
        dest = os.path.join(target, "classes" if name in main_aars else "test-classes")
        with zipfile.ZipFile(os.path.join(all_dir, name)) as aar:
            unpack_jars(aar, dest)
            package = re.search(rb'package="([^"]+)"', aar.read("AndroidManifest.xml")).group(1).decode()
            res = [n for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not res:
                continue
            packages.add(package)
            out = os.path.join(work, "res", name[:-4])
            res_dirs.append(out)
            for n in res:
                folder = n.split("/")[1]
                if too_new(folder):
                    continue
                path = os.path.join(out, n[4:])
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = aar.read(n)
                if not n.endswith(".xml"):
                    with open(path, "wb") as f:
                        f.write(data)
                    continue
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    for m in re.finditer(r'<macro\s+name="([^"]+)">([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
                    text = re.sub(r'\s*<macro\s+name="[^"]+">[^<]*</macro>', "", text)
                    text = fix_values(text, lstar_styleables)
                else:
                    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
                texts[path] = text

    # Inline macros (a macro may name another), then declare every @id/ that is used.
    def inline(m):
        value = macros[m.group(1)]
        return re.sub(r"@macro/([\w.]+)", inline, value)
    used_ids = set()
    for path, text in texts.items():
        text = re.sub(r"@macro/([\w.]+)", inline, text)
        used_ids.update(re.findall(r'(?<![\w:+])@id/([\w.]+)', text))
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)
    for root, _, files in os.walk(app_res):
        for f in files:
            if f.endswith(".xml"):
                used_ids.update(re.findall(r'(?<![\w:+])@id/([\w.]+)', open(os.path.join(root, f), encoding="utf-8").read()))
    ids = os.path.join(work, "res", "_ids", "values")
    os.makedirs(ids)
    with open(os.path.join(ids, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('<item name="%s" type="id"/>\n' % i for i in sorted(used_ids)))

    # The AARs that others depend on come last, so that material's and appcompat's values win.
    order = ["material", "appcompat"]
    res_dirs.sort(key=lambda d: next((i for i, k in enumerate(order) if os.path.basename(d).startswith(k + "-")), len(order)))
    r_path = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    os.makedirs(os.path.dirname(r_path))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-M", manifest, "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(work, "resources.ap_"), "-A", assets, "-S", app_res]
    for d in res_dirs + [os.path.dirname(ids)]:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)

    # The app's R: nested classes open for extension, android:lStar read as the library's lStar.
    r = open(r_path, encoding="utf-8").read()
    r = r.replace("public static final class", "public static class")
    for s in sorted(lstar_styleables):
        r = re.sub(r"(public static final int %s_lStar)(\s*=\s*\d+;)" % re.escape(s),
                   r"\1\2\n        public static final int %s_android_lStar\2" % s, r)
    open(r_path, "w", encoding="utf-8").write(r)
    nested = re.findall(r"public static class (\w+) \{", r)
    for package in sorted(packages - {APP_PACKAGE}):
        path = os.path.join(gen, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for n in nested:
                f.write("    public static final class %s extends %s.R.%s {}\n" % (n, APP_PACKAGE, n))
            f.write("}\n")

    with open(stamp, "w") as f:
        f.write(sig)


main()

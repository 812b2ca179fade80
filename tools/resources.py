#!/usr/bin/env python3
"""Unpacks each AAR (copied to AAR_DIR by Maven): its classes and libs into CLASSES, so that they are on the
compile and test classpaths. Then packages src/main/res with every AAR's res folder using Debian's aapt (v1): writes R.java for the app
package and for each library package, and the resource .ap_ that Robolectric loads, with every AAR's assets
(e.g. threetenabp's time-zone data).
aapt v1 refuses a few constructs of newer AARs, so their res folders are rewritten into a copy first. The framework
attributes that aapt's framework-res (API 29) lacks are dropped from the styleables there, and put back into the
written R classes with their ids from android-all's android.R.attr, so that the libraries' code finds them.
Usage: resources.py AAR_DIR JAVA_OUT CLASSES TARGET_DIR FRAMEWORK_RES_APK ANDROID_ALL_JAR"""
import glob, os, re, shutil, subprocess, sys, zipfile

aar_dir, java_out, classes, target, framework, android_all = sys.argv[1:7]
APP_MANIFEST, APP_RES = 'src/main/AndroidManifest.xml', 'src/main/res'
# androidx.cardview.R is a source file of the app (its ids are fixed there); the SDK packages' R classes
# come from the same merged resources.
OWN_R = {'androidx.cardview'}
SDK_PACKAGES = ['com.evdedex.infra.messaging', 'com.evdedex.infra.messaging_ui',
                'com.evdedex.lp_structured_content', 'com.evdedex.lpappointmentscheduler',
                'com.evdedex.lpdatepicker']


def dedupe_styleable_attrs(text):
    def one(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            name = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', one, text, flags=re.S)


NEWER_FRAMEWORK_ATTRS = ['lStar']
dropped = set()  # (styleable, framework attribute)


def drop_newer_framework_attrs(text):
    for styleable, body in re.findall(r'<declare-styleable name="([^"]+)"[^>]*>(.*?)</declare-styleable>', text, flags=re.S):
        dropped.update((styleable, a) for a in NEWER_FRAMEWORK_ATTRS if re.search(r'<attr name="android:%s"' % a, body))
    for a in NEWER_FRAMEWORK_ATTRS:
        text = re.sub(r'\s*<attr name="android:%s"\s*/>' % a, '', text)
    return text


def restore_dropped_attrs(r_java, ids):
    """Puts each dropped framework attribute back into its styleable: the id into the sorted array, the index
    constant beside the others, and the other constants renumbered."""
    text = open(r_java, encoding='utf-8').read()
    new = text
    for styleable, attr in sorted(dropped):
        m = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % styleable, new)
        if not m:
            continue
        old_ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        new_ids = sorted(old_ids + [ids[attr]])
        moved = {i: new_ids.index(v) for i, v in enumerate(old_ids)}
        new = new[:m.start()] + m.group(1) + '\n            ' + ', '.join('0x%08x' % v for v in new_ids) + '\n        ' + m.group(3) + new[m.end():]
        new = re.sub(r'(public static final int %s_(\w+) = )(\d+);' % styleable,
                     lambda f: f.group(1) + str(moved[int(f.group(3))]) + ';', new)
        new = new.replace(m.group(1), '/** The framework attribute android:%s, put back into the styleable. */\n        '
                          'public static final int %s_android_%s = %d;\n        ' % (attr, styleable, attr, new_ids.index(ids[attr])) + m.group(1), 1)
    if new != text:
        open(r_java, 'w', encoding='utf-8').write(new)


def rewrite(path, kind):
    text = open(path, encoding='utf-8').read()
    new = text
    if kind.startswith('values'):
        new = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*\bname="android:)', r'\1\2', new)
        new = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = dedupe_styleable_attrs(new)
        new = drop_newer_framework_attrs(new)
    if kind.startswith('layout'):
        new = re.sub(r'"@id/', '"@+id/', new)
    if kind.startswith('color'):
        new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def unpack_classes(jar):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('.kotlin_module') or (entry.endswith('.class') and not entry.startswith('META-INF/')):
                dest = os.path.join(classes, entry)
                if not os.path.exists(dest):
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as out:
                        out.write(z.read(entry))


res_copy = os.path.join(target, 'aar-res')
shutil.rmtree(res_copy, ignore_errors=True)
assets = os.path.join(target, 'aar-assets')
shutil.rmtree(assets, ignore_errors=True)
os.makedirs(assets)
res_dirs, packages = [], []
for aar in sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar')):
    name = aar[:-4]
    lib = os.path.join(target, 'aar-unpacked', name)
    shutil.rmtree(lib, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        z.extractall(lib)
    for jar in glob.glob(os.path.join(lib, 'classes.jar')) + glob.glob(os.path.join(lib, 'libs', '*.jar')):
        unpack_classes(jar)
    manifest = os.path.join(lib, 'AndroidManifest.xml')
    if os.path.isfile(manifest):
        pkg = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        if pkg not in OWN_R and pkg not in packages:
            packages.append(pkg)
    if os.path.isdir(os.path.join(lib, 'assets')):
        shutil.copytree(os.path.join(lib, 'assets'), assets, dirs_exist_ok=True)
    res = os.path.join(lib, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    copy = os.path.join(res_copy, name)
    shutil.copytree(res, copy)
    for kind in os.listdir(copy):
        for f in os.listdir(os.path.join(copy, kind)):
            if f.endswith('.xml'):
                rewrite(os.path.join(copy, kind, f), kind)
    res_dirs.append(copy)

cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', APP_MANIFEST, '-I', framework,
       '-J', java_out, '-F', os.path.join(target, 'app.ap_'), '-A', assets,
       '--extra-packages', ':'.join(packages + SDK_PACKAGES)]
for d in ([APP_RES] if os.path.isdir(APP_RES) else []) + res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)

javap = subprocess.run(['javap', '-constants', '-cp', android_all, 'android.R$attr'], check=True, capture_output=True, text=True).stdout
framework_ids = {a: int(re.search(r'\b%s = (-?\d+);' % a, javap).group(1)) for a in NEWER_FRAMEWORK_ATTRS}
for pkg in packages + SDK_PACKAGES + [re.search(r'package="([^"]+)"', open(APP_MANIFEST, encoding='utf-8').read()).group(1)]:
    restore_dropped_attrs(os.path.join(java_out, *pkg.split('.'), 'R.java'), framework_ids)

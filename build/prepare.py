#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): puts the libraries' AAR classes on the class paths and packages
the resources with Debian's aapt, so that every resource keeps the id the committed R classes give it.

1. Unzips each AAR copied by maven-dependency-plugin; its classes.jar and libs/*.jar go to target/classes
   (test-only AARs to target/test-classes). The scwang90 refresh jars are remapped to androidx first.
2. Copies each AAR's res/ with the fixes aapt v1 needs.
3. aapt pass 1 lists every resource; from it and the committed R.java files a public.xml pins each resource
   to its committed id (filler entries keep the indices in between), then pass 2 writes target/resources.ap_
   and the libraries' R classes. The committed R classes are checked against it and compiled in their place.
4. Writes Robolectric's test_config.properties.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
MAIN_RES = os.path.join(ROOT, 'src/main/res')
OWN_R = {
    'com.calbelio.f1mobilegame': 'src/main/java/com/calbelio/f1mobilegame/R.java',
    'androidx.cardview': 'src/main/java/androidx/cardview/R.java',
}
REMAP = ('refresh-',)


def run(cmd):
    p = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if p.returncode != 0:
        sys.exit('failed: %s\n%s' % (' '.join(cmd[:3]), p.stdout))
    return p.stdout


def unpack_aars():
    main = set(os.listdir(os.path.join(T, 'aars/main')))
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars/test/*.aar'))):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, 'aar', name)
        if not os.path.isdir(dest):
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs/*.jar'))
            out = os.path.join(T, 'classes' if name + '.aar' in main else 'test-classes')
            for jar in filter(os.path.exists, jars):
                if name.startswith(REMAP):
                    mapped = jar + '.androidx'
                    run(['java', '-cp', os.pathsep.join(glob.glob(os.path.join(T, 'asm/*.jar'))),
                         os.path.join(ROOT, 'build/Remap.java'), jar, mapped])
                    jar = mapped
                with zipfile.ZipFile(jar) as z:
                    z.extractall(out, [n for n in z.namelist() if not n.startswith('META-INF/')])
            fix_res(os.path.join(dest, 'res'))
        if name + '.aar' in main and os.path.isdir(os.path.join(dest, 'res')):
            libs.append(dest)
    return libs


def fix_res(res):
    for path in glob.glob(os.path.join(res, '*/*.xml')):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = text
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', fixed)
            fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
        elif os.path.basename(os.path.dirname(path)).startswith('layout'):
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


def aapt(libs, extra_res, out, gen=None, packages=None):
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', MANIFEST,
           '-I', FRAMEWORK, '-F', out]
    for res in extra_res + [MAIN_RES] + [os.path.join(l, 'res') for l in libs]:
        cmd += ['-S', res]
    if gen:
        cmd += ['-m', '-J', gen, '--extra-packages', ':'.join(packages)]
    return run(cmd)


def committed_ids():
    ids = {}
    for package, path in OWN_R.items():
        kind = None
        with open(os.path.join(ROOT, path), encoding='utf-8') as f:
            for line in f:
                m = re.search(r'class (\w+) \{', line)
                if m:
                    kind = m.group(1)
                m = re.search(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
                if m and kind != 'styleable':
                    ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def pins(listed):
    """listed: [(type, real name)] in aapt's order. Returns the public.xml text."""
    ids = committed_ids()
    type_ids = {}
    for (kind, _), value in ids.items():
        type_ids[kind] = (value >> 16) & 0xff
    free = [i for i in range(2, 0x40) if i not in type_ids.values()]
    real = {}
    for kind, name in listed:
        real.setdefault(kind, {})[re.sub(r'[.\-]', '_', name)] = name
        if kind not in type_ids:
            type_ids[kind] = free.pop(0)
    lines, fillers = [], []
    for kind, type_id in sorted(type_ids.items(), key=lambda k: k[1]):
        names = real.get(kind, {})
        slots = {}
        for (k, java_name), value in ids.items():
            if k != kind:
                continue
            name = names.pop(java_name, None)
            if name is None:
                name = java_name
                fillers.append((kind, name))
            slots[value & 0xffff] = name
        rest = sorted(names.values())
        index = 0
        top = max(list(slots) + [len(slots) + len(rest) - 1])
        while index <= top:
            if index not in slots:
                if rest:
                    slots[index] = rest.pop(0)
                else:
                    slots[index] = 'zz_filler_%d' % index
                    fillers.append((kind, slots[index]))
            index += 1
        for index, name in sorted(slots.items()):
            if kind == 'id' and (kind, name) not in fillers:
                fillers.append((kind, name))  # aapt wants each public id declared in values too
            lines.append('  <public type="%s" name="%s" id="0x7f%02x%04x"/>' % (kind, name, type_id, index))
    for kind, name in fillers:
        lines.append('  ' + filler(kind, name))
    return '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines)


def filler(kind, name):
    """A placeholder for an id that the committed R declares and that no code or resource here defines."""
    if kind == 'attr':
        return '<attr name="%s" format="string"/>' % name
    if kind == 'style':
        return '<style name="%s"/>' % name
    if kind == 'string':
        return '<string name="%s"></string>' % name
    if kind == 'color':
        return '<color name="%s">#00000000</color>' % name
    if kind == 'dimen':
        return '<dimen name="%s">0dp</dimen>' % name
    if kind in ('drawable', 'mipmap'):
        return '<item type="%s" name="%s">#00000000</item>' % (kind, name)
    if kind == 'layout':
        return '<item type="layout" name="%s">@layout/titlebar</item>' % name
    if kind == 'xml':
        return '<item type="xml" name="%s">@xml/provider_paths</item>' % name
    return '<item type="%s" name="%s"/>' % (kind, name)


def list_resources(apk):
    dump = run(['aapt', 'dump', 'resources', apk])
    found = re.findall(r'spec resource 0x7f[0-9a-f]{6} [\w.]+:(\w+)/(\S+?):', dump)
    names = set(found)
    # $name and name_N (beside name) are the parts aapt makes of inline <aapt:attr> values: not pinned
    return [(kind, name) for kind, name in found if not name.startswith('$')
            and (kind, re.sub(r'_\d+$', '', name)) not in names - {(kind, name)}]


def check_ids(gen):
    ids = committed_ids()
    for package, path in OWN_R.items():
        generated = os.path.join(gen, package.replace('.', '/'), 'R.java')
        kind = None
        with open(generated, encoding='utf-8') as f:
            for line in f:
                m = re.search(r'class (\w+) \{', line)
                if m:
                    kind = m.group(1)
                m = re.search(r'public static final int (\w+)=(0x[0-9a-f]+);', line)
                if m and (kind, m.group(1)) in ids and ids[(kind, m.group(1))] != int(m.group(2), 16):
                    sys.exit('resource %s/%s got %s, the committed R gives 0x%x'
                             % (kind, m.group(1), m.group(2), ids[(kind, m.group(1))]))
        os.remove(generated)


def main():
    libs = unpack_aars()
    pinned = os.path.join(T, 'pinned-res')
    shutil.rmtree(pinned, ignore_errors=True)
    aapt(libs, [], os.path.join(T, 'pass1.ap_'))
    os.makedirs(os.path.join(pinned, 'values'))
    with open(os.path.join(pinned, 'values/public.xml'), 'w', encoding='utf-8') as f:
        f.write(pins(list_resources(os.path.join(T, 'pass1.ap_'))))
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = []
    for lib in libs:
        rtxt = os.path.join(lib, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    aapt(libs, [pinned], os.path.join(T, 'resources.ap_'), gen, sorted(set(packages) | {'androidx.cardview'}))
    check_ids(gen)
    config = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, os.path.join(T, 'resources.ap_'), 'com.calbelio.f1mobilegame'))


if __name__ == '__main__':
    main()

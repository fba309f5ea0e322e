#!/usr/bin/env python3
"""Makes an Eclipse IDE install out of the bundles Maven Central serves.

usage: assemble.py JARS IDE [BUNDLE...]
JARS holds the jars that `dependency:copy-dependencies` copied for pom.xml; IDE gets plugins/ and
configuration/config.ini, with the BUNDLEs (the project's plug-ins) added. Three fixes make the set
resolve: batik's css jars and their helpers, which have no OSGi headers, become one bundle
org.apache.batik.css; commons-jxpath's imports of servlet, beanutils and jdom become optional; other
jars with no OSGi headers (and the macOS-only bundle) are left out. A bundle whose manifest asks for
Eclipse-BundleShape: dir is unpacked.
"""
import os
import re
import shutil
import sys
import zipfile

MERGED = ('batik-', 'xmlgraphics-commons-', 'xml-apis-ext-', 'commons-logging-')
OPTIONAL = ('javax.servlet', 'org.apache.commons.beanutils', 'org.jdom')
START = {'org.eclipse.equinox.common': '@2:start', 'org.apache.felix.scr': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@4:start'}


def headers(text):
    """The main section of a manifest as an ordered dict (continuation lines joined)."""
    result = {}
    for line in re.sub(r'\r?\n ', '', text.replace('\r\n', '\n')).split('\n'):
        if ':' in line:
            key, value = line.split(':', 1)
            result[key] = value.strip()
    return result


def manifest(result):
    lines = []
    for key, value in result.items():
        line = (key + ': ' + value).encode()
        lines.append(line[:72])
        lines += [b' ' + line[i:i + 71] for i in range(72, len(line), 71)]
    return b'\r\n'.join(lines) + b'\r\n'


def rewrite(source, target, result):
    with zipfile.ZipFile(source) as zin, zipfile.ZipFile(target, 'w', zipfile.ZIP_DEFLATED) as zout:
        zout.writestr('META-INF/MANIFEST.MF', manifest(result))
        for item in zin.infolist():
            if item.filename != 'META-INF/MANIFEST.MF':
                zout.writestr(item, zin.read(item))


def main(jars, ide, bundles):
    plugins = os.path.join(ide, 'plugins')
    shutil.rmtree(ide, ignore_errors=True)
    os.makedirs(plugins)
    os.makedirs(os.path.join(ide, 'configuration'))
    entries, packages, names = {}, set(), []
    for name in sorted(os.listdir(jars)) + bundles:
        path = name if os.path.isabs(name) else os.path.join(jars, name)
        name = os.path.basename(path)
        with zipfile.ZipFile(path) as z:
            if name.startswith(MERGED):
                for item in z.infolist():
                    if not item.is_dir() and not item.filename.startswith('META-INF/'):
                        entries[item.filename] = z.read(item)
                        if item.filename.endswith('.class'):
                            packages.add(os.path.dirname(item.filename).replace('/', '.'))
                continue
            head = headers(z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace'))
        bsn = head.get('Bundle-SymbolicName', '').split(';')[0].strip()
        if not bsn or 'osgi.os=macosx' in head.get('Eclipse-PlatformFilter', ''):
            continue
        target = os.path.join(plugins, '%s_%s.jar' % (bsn, head.get('Bundle-Version', '0.0.0')))
        if head.get('Eclipse-BundleShape') == 'dir':
            target = target[:-4]
            with zipfile.ZipFile(path) as z:
                z.extractall(target)
        elif bsn == 'org.apache.commons.jxpath':
            clauses = re.split(r',(?=(?:[^"]*"[^"]*")*[^"]*$)', head['Import-Package'])
            head['Import-Package'] = ','.join(c + ';resolution:=optional' if c.startswith(OPTIONAL) else c for c in clauses)
            rewrite(path, target, head)
        else:
            shutil.copy(path, target)
        if bsn not in ('org.eclipse.osgi', 'org.eclipse.equinox.launcher'):
            names.append((bsn, target))
    target = os.path.join(plugins, 'org.apache.batik.css_1.17.0.jar')
    with zipfile.ZipFile(target, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('META-INF/MANIFEST.MF', manifest({
            'Manifest-Version': '1.0', 'Bundle-ManifestVersion': '2', 'Bundle-SymbolicName': 'org.apache.batik.css',
            'Bundle-Version': '1.17.0', 'DynamicImport-Package': '*',
            'Export-Package': ','.join(p + (';version="1.3.0"' if p.startswith('org.w3c.css.sac') else '')
                                       for p in sorted(packages))}))
        for filename, data in entries.items():
            z.writestr(filename, data)
    names.append(('org.apache.batik.css', target))
    with open(os.path.join(ide, 'configuration', 'config.ini'), 'w') as config:
        config.write('osgi.bundles=' + ','.join('reference:file:%s%s' % (os.path.abspath(t), START.get(b, ''))
                                                for b, t in names) + '\n')
        config.write('osgi.bundles.defaultStartLevel=4\neclipse.application=org.eclipse.ui.ide.workbench\n')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2], sys.argv[3:])

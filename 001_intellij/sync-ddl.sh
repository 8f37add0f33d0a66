#!/bin/sh
# private build pom: pom.xml less the excludes of my files (wip-ddl.list), plus excludes of files others are mid-way on (ddl-extra.list)
cd /work/main/001_intellij
python3 - <<'PY'
mine = set(open('wip-ddl.list').read().split())
extra = open('ddl-extra.list').read().split() if __import__('os').path.exists('ddl-extra.list') else []
out = []
for line in open('pom.xml'):
    s = line.strip()
    if s.startswith('<exclude>') and s[9:-10] in mine:
        continue
    if '<excludes>' in line and extra:
        line = line + ''.join('                <exclude>%s</exclude>\n' % e for e in extra)
    out.append(line)
open('pom-ddl.xml', 'w').write(''.join(out))
PY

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
text = ''.join(out)
text = text.replace('<build>', '''<build>
    <testSourceDirectory>src/test/java/com/intellij/database/dialects/ddl</testSourceDirectory>''', 1)
text = text.replace('<plugins>', '''<plugins>
      <plugin>
        <groupId>org.jetbrains.kotlin</groupId>
        <artifactId>kotlin-maven-plugin</artifactId>
        <executions>
          <execution>
            <id>test-compile</id>
            <configuration>
              <sourceDirs><sourceDir>${project.basedir}/src/test/java/com/intellij/database/dialects/ddl</sourceDir></sourceDirs>
            </configuration>
          </execution>
        </executions>
      </plugin>''', 1)
out = [text]
open('pom-ddl.xml', 'w').write(''.join(out))
PY

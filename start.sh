#!/usr/bin/env bash
# The program's start: builds the reactor, then runs the host stand-in's launcher over every plug-in built.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
cp=$(for f in */target/classpath.txt */*/target/classpath.txt; do printf '%s:' "$(cat "$f")"; done)$(ls */target/*.jar */*/target/*.jar | tr '\n' ':')
exec java -cp "$cp" com.intellij.idea.Main "$@"

#!/usr/bin/env bash
# The program's start: builds the reactor, then runs the host stand-in's launcher over every plug-in built.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
cp=$(cat */target/classpath.txt | tr '\n' ':')$(ls */target/*.jar | tr '\n' ':')
exec java -cp "$cp" com.intellij.idea.Main "$@"

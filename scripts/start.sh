#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher activity, with stubs/ as the phone, and
# reads commands on standard input (see stubs/Phone.kt). Builds first when a source changed, so
# a second instance started beside a running one leaves the build alone.
set -euo pipefail
cd "$(dirname "$0")/.."
classpath=target/test-classpath.txt
if [ ! -f "$classpath" ] || [ -n "$(find pom.xml src stubs scripts -newer "$classpath" -print -quit)" ]; then
    mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$classpath" >&2 </dev/null
    touch "$classpath"
fi
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat "$classpath")" \
    org.junit.runner.JUnitCore com.calrovex.mirror.stubs.Phone

#!/usr/bin/env bash
# The start command: builds, starts the server stand-in on this machine and the app from its launcher
# activity under Robolectric; actions are read from standard input (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-cp.txt < /dev/null
# the JVM flags the pom gives the tests (surefire's argLine), read from the pom
exec java $(sed -n 's:.*<argLine>\(.*\)</argLine>.*:\1:p' pom.xml) -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" com.my.peiyinapp.AppLauncher "$@"

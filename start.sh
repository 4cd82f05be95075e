#!/bin/sh
# Builds the app and starts it under the start host (stubs/host/com/hourgames/host/GameHost.java),
# which reads the native game's calls from standard input. GAME_TEMP_KEY is the game's temp key and
# GAME_BILLING_KEY the store's billing key, as the native game would answer them.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dgame.tempKey="${GAME_TEMP_KEY:-}" -Dgame.value.1="${GAME_BILLING_KEY:-}" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    org.junit.runner.JUnitCore com.hourgames.host.GameHost

#!/usr/bin/env bash
# The project's test command: builds the backend stand-in (stubs/), starts it on this machine,
# builds the app and runs its Robolectric tests against it, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${STUB_PORT:-20007}
mvn -B -q -f stubs/pom.xml package -DskipTests
mkdir -p target
java -jar stubs/target/topili-backend-stub.jar --server.port="$port" > target/stub.log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
  curl -sf "http://127.0.0.1:$port/" > /dev/null && break
  kill -0 $stub 2>/dev/null || { cat target/stub.log; exit 1; }
  sleep 0.5
done
mvn -B test -Dstub.port="$port" "$@"

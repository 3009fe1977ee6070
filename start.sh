#!/usr/bin/env bash
# Starts the app here: the config server stand-in (stubs/server) comes up on loopback, then
# Robolectric launches the launcher activity and runs it until the next screen has opened.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false

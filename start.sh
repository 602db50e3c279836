#!/usr/bin/env bash
# Starts the app the way Android would, in its host here (Robolectric): serves the station list in
# stubs/stations on loopback, launches the manifest's launcher activity and prints what Home shows.
set -euo pipefail
cd "$(dirname "$0")"
bash stubs/serve-stations.sh > /dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=HomeLauncher

#!/usr/bin/env bash
# Stand-in for the station-list server behind Constant.API_URL: serves stubs/stations/ on this
# machine's loopback, so its default http://127.0.0.1:8080/stations.xml answers. Ctrl-C stops it.
cd "$(dirname "$0")/stations" && exec python3 -m http.server 8080 --bind 127.0.0.1

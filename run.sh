#!/usr/bin/env bash
# Starts the stubs/ air-quality feed on this machine, then MainActivity under Robolectric against it.
# Usage: bash run.sh CITY   or   bash run.sh LATITUDE LONGITUDE
set -e
cd "$(dirname "$0")"
port=${PORT:-8099}
java stubs/AirQualityFeed.java "$port" &
trap 'kill $!' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
if [ $# -eq 2 ]; then input=(-Dlat="$1" -Dlon="$2"); else input=(-Dcity="$1"); fi
mvn -q -B test -Dtest=MainActivityLauncher -Dneedmask.api.url="http://127.0.0.1:$port/" "${input[@]}"

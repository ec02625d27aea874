#!/usr/bin/env bash
# Builds the mod and starts the stand-in host with it, as a server console: one command a line on
# standard input, output on standard output. Optional argument: the run folder (default run/).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package >&2
exec java -cp "mod/target/classes:$(cat mod/target/host-classpath.txt)" standin.Host "${1:-run}"

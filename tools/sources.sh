#!/usr/bin/env bash
# Called by Maven (generate-sources): lays out target/sources, the tree that is compiled:
# src/main/java and stubs/main, less every file that tools/out-of-build.txt names.
set -euo pipefail
B=$(cd "${1:?basedir}" && pwd)
T="$B/target/sources"
rm -rf "$T"; mkdir -p "$T"
cp -a "$B/src/main/java/." "$T/"
[ -d "$B/stubs/main" ] && cp -a "$B/stubs/main/." "$T/"
n=0
while read -r f _; do
  case "$f" in ''|'#'*) continue ;; esac
  rm -f "$T/$f"; n=$((n + 1))
done < "$B/tools/out-of-build.txt"
echo "sources: $(find "$T" -name '*.java' -o -name '*.kt' | wc -l) files in the build, $n out"

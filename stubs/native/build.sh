#!/usr/bin/env bash
# Builds the native stand-ins of this folder into the folder given (java.library.path of the tests).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for src in "$here"/*.c; do
  name=$(basename "$src" .c)
  lib="$out/lib${name//_/-}.so"
  [ "$lib" -nt "$src" ] && continue
  gcc -shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux" -o "$lib" "$src"
done

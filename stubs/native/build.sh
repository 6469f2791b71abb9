#!/usr/bin/env bash
# Builds the native stand-ins into one folder, for java.library.path: the empty engine libraries,
# the native game's stand-in, and a libxml2.so link to Debian's real libxml2.
# Usage: build.sh <output folder> <JDK home>
set -eu
out=$1 jdk=$2
here=$(dirname "$0")
mkdir -p "$out"
for lib in wiskia wiengine wisound; do
	gcc -shared -fPIC -o "$out/lib$lib.so" -x c "$here/engine.c"
done
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libtowerdefence.so" "$here/towerdefence.c"
ln -sf "/usr/lib/$(gcc -print-multiarch)/libxml2.so.2" "$out/libxml2.so"

#!/usr/bin/env bash
# Builds the project's JNI library (src/main/native) and the empty stand-in for the toolchain's C++
# runtime (stubs/native) into target/native, the java.library.path of the tests.
# $1 = java.home; for a JDK 8 that is its jre directory, so the headers may sit one level up.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
jdk=$1
[ -e "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")
out=$base/target/native
mkdir -p "$out"
cc=(gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux")
"${cc[@]}" -o "$out/libsimeji_ime.so" "$base/src/main/native/simeji_ime.c" -lm
"${cc[@]}" -o "$out/libgnustl_shared.so" "$base/stubs/native/gnustl_shared.c"

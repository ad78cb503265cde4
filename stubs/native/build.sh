#!/bin/sh
# Builds the ffmpeg JNI stand-in: libffmpeg.so and libffmpeginvoke.so into the directory given ($1).
set -e
out="${1:?usage: build.sh OUTPUT_DIR}"
here="$(cd "$(dirname "$0")" && pwd)"
java_home="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
cc="${CC:-gcc}"
$cc -shared -fPIC -O2 -o "$out/libffmpeg.so" "$here/ffmpeg.c"
$cc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/libffmpeginvoke.so" "$here/ffmpeginvoke.c"

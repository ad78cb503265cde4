#!/usr/bin/env bash
# Android part of the Maven build (there is no Android SDK here), run in generate-sources:
# 1. each AAR that Maven copied into target/aars is unpacked beside it, its classes.jar into target/classes (class path);
# 2. Debian's aapt over src/main/res and every AAR's res: R.java for com.qualaro.ivy and each library package
#    (final ids), and the resource apk that Robolectric reads through com/android/tools/test_config.properties;
# 3. the ffmpeg JNI stand-in of stubs/native into target/native.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/native"

for aar in $(find "$target/aars" -name '*.aar' | sort); do
    dir=${aar%.aar}
    [ -d "$dir" ] && continue
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || (cd "$target/classes" && unzip -qo "$dir/classes.jar")
done

res=(-S "$base/src/main/res")
pkgs=()
for manifest in $(find "$target/aars" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/ivy-res.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# aapt also writes a Manifest class for the custom permission; the project has its own com.qualaro.ivy.Manifest
rm -f "$target/generated-sources/r/com/qualaro/ivy/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/ivy-res.apk
android_custom_package=com.qualaro.ivy
PROPS

[ ! -f "$base/stubs/native/build.sh" ] || bash "$base/stubs/native/build.sh" "$target/native"

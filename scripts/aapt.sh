#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks each AAR that maven-dependency-plugin copied to
# BUILD/aar: its classes go to BUILD/classes (test-only ones to BUILD/test-classes), its res joins
# the app's for Debian's aapt, which writes R for the app and every library package and the
# resource apk that Robolectric loads.
set -euo pipefail
BUILD="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/generated-sources/r"

res_args=(-S "$ROOT/src/main/res")
packages=()
for aar in "$BUILD"/aar/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$BUILD/aar-x/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
        androidx.test.*|androidx.tracing.*) dest="$BUILD/test-classes" ;;
        *) dest="$BUILD/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$BUILD/generated-sources/r" -F "$BUILD/resources.apk"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$BUILD/resources.apk
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.dg.eyecare
EOF

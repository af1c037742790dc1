#!/bin/bash
# Build step (run by Maven in generate-sources): puts the classes of every unpacked AAR on the
# class path, makes R with Debian's aapt from the app's res and the AARs' res, and writes
# Robolectric's test_config.properties.
# Usage: android-resources.sh <target dir>
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$aars/$name/
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    # Test-only AARs (androidx.test and espresso, brought by Robolectric) go to surefire's extra
    # class path, outside test-classes, which surefire scans for tests.
    case "$name" in
        androidx.test*) out=$target/aar-test-classes ;;
        *) out=$target/classes ;;
    esac
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
    rm -rf "$out/META-INF"
    [ "$out" = "$target/classes" ] || continue
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenralix.bluelight
PROPS

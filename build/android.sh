#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# unpacks the AARs (classes into target/classes, res/ for aapt), fetches the pre-AndroidX
# Cordova framework source from npm, merges the assets, runs aapt for R and the resource
# table, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
CORDOVA=cordova-android@8.1.0
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# Cordova framework (Java source) and cordova.js
if [ ! -f "$T/npm/package/framework/src/org/apache/cordova/CordovaWebView.java" ]; then
    rm -rf "$T/npm" && mkdir -p "$T/npm"
    (cd "$T/npm" && npm pack --silent "$CORDOVA" >/dev/null && tar xzf cordova-android-*.tgz)
fi
rm -rf "$T/generated-sources/cordova" && mkdir -p "$T/generated-sources/cordova"
cp -r "$T/npm/package/framework/src/." "$T/generated-sources/cordova/"

# merged assets: the app's own plus cordova.js
rm -rf "$T/assets" && mkdir -p "$T/assets/www"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
cp "$T/npm/package/bin/templates/project/assets/www/cordova.js" "$T/assets/www/cordova.js"

# AARs
res_args=()
packages="com.torvivo.busapp:com.torvivo.commom:com.example.routelibrary"
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: an empty jar (support-v4 only gathers other modules)
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

# test-scope AARs (androidx.test, which Robolectric needs)
# (kept out of test-classes, where surefire would scan them for tests)
mkdir -p "$T/test-aar-classes"
for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    unzip -p "$aar" classes.jar > "$T/test-aar.jar"
    unzip -qo "$T/test-aar.jar" -d "$T/test-aar-classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
done
rm -f "$T/test-aar.jar"

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
    -I "$FRAMEWORK" --extra-packages "$packages" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.vallenix.busapp
EOF

#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aar/{main,test},
# puts their classes where kotlinc, javac and surefire read them, compiles the resources with
# Debian's aapt into R classes and target/resources.ap_, and writes Robolectric's test config.
# Arguments: the build directory (target) and the path of the android-all jar.
set -euo pipefail
target=$1
android_all=$2
framework=/usr/share/android-framework-res/framework-res.apk
cd "$(dirname "$0")/.."
root=$PWD

res_args=()
packages=com.valnoto.readapp
for scope in main test; do
    rm -rf "$target/aar-classes/$scope"
    mkdir -p "$target/aar-classes/$scope"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$scope" = test ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
        dir="$target/aar-x/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/aar-classes/$scope"
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ]; then
            res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
                packages="$packages:$pkg"
            fi
        fi
    done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

# Kotlin 1.7 can't read android-all's newer .kotlin_module metadata: kotlinc gets a copy without it.
if [ ! -e "$target/android-all-kotlinc.jar" ] || [ "$android_all" -nt "$target/android-all-kotlinc.jar" ]; then
    cp "$android_all" "$target/android-all-kotlinc.jar"
    zip -q -d "$target/android-all-kotlinc.jar" 'META-INF/*.kotlin_module' || true
fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.st.reader.mfydw
EOF

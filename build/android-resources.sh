#!/usr/bin/env bash
# Runs at generate-sources, after copy-dependencies put the AARs in target/aar:
# unpacks each AAR's classes into target/classes, makes R for the app and every library with
# Debian's aapt into target/resources.ap_, and compiles the R classes into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-unpacked" "$target/r" "$target/lstar"
mkdir -p "$target/aar-unpacked" "$target/r" "$target/lstar/res/values" "$target/classes"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=...> nor a format on an android: attribute.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# androidx.core uses android:lStar, which the API 29 framework-res.apk lacks.
echo '<manifest package="android"/>' > "$target/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$target/lstar/res/values/lstar.xml"
aapt package -f -x -M "$target/lstar/AndroidManifest.xml" -S "$target/lstar/res" -I "$framework" \
    -F "$target/lstar/lstar.apk" > "$target/aapt.log" 2>&1 || { cat "$target/aapt.log"; exit 1; }

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -I "$target/lstar/lstar.apk" --extra-packages "$extra" \
    -J "$target/r" -F "$target/resources.ap_" >> "$target/aapt.log" 2>&1 || { cat "$target/aapt.log"; exit 1; }
find "$target/r" -name R.java > "$target/r/sources.txt"
javac -nowarn -d "$target/classes" @"$target/r/sources.txt"

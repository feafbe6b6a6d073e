#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources).
# Unpacks every AAR that Maven copied to target/aar/{main,test}: its classes.jar (and libs/*.jar) into
# target/classes (main) or target/test-classes (test only), its res/ and manifest for aapt.
# Then Debian's aapt makes R for the app and for every library package, and the resource apk that
# Robolectric loads (found through com/android/tools/test_config.properties on the test class path).
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_dirs=()
packages=()
unpack() {  # $1 aar, $2 classes dir
  local aar=$1 out=$unpacked/$(basename "$1" .aar)
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    # aapt 1 rejects <id name="x"/> inside values files
    if [ -d "$out/res" ]; then
      find "$out/res" -path '*/values*' -name '*.xml' -print0 |
        xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
  fi
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$2" -x 'META-INF/*'
  for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; done
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_dirs+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
}
for aar in "$target"/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
main_res=("${res_dirs[@]}")
main_packages=("${packages[@]}")
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] && [ ! -f "$target/aar/main/$(basename "$aar")" ] && unpack "$aar" "$target/test-classes"
done
res_dirs=("${main_res[@]}")
packages=("${main_packages[@]}")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com\.my\.city\.app$' | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/mycity.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/mycity.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.my.city.app
PROPS

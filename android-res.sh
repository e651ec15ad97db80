#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies
# put under target/, puts their classes on the class paths, makes R for the app and every AAR
# with Debian's aapt, and points Robolectric at the manifest and the resource package.
set -euo pipefail
cd "$(dirname "$0")"
T=target
for kind in aar test-aar; do
  out=$T/classes; [ $kind = test-aar ] && out=$T/test-classes
  mkdir -p $out $T/$kind
  for f in $T/$kind-files/*.aar; do
    d=$T/$kind/$(basename "$f" .aar)
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # 11: a jar with nothing but META-INF (support-v4 is such an umbrella)
      [ -f "$j" ] && { unzip -qqo "$j" -d $out -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  done
done
res=(); pkgs=()
for d in $T/aar/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
mkdir -p $T/generated-sources/aapt $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets -J $T/generated-sources/aapt -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jallerex.pro\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties

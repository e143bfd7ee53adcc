#!/bin/bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied all AAR dependencies to $T/aar.
# Unpacks each AAR, puts its classes into $T/classes, and runs aapt over app + AAR resources:
# R.java for the app and for every library that has resources, plus the resource APK Robolectric loads.
set -euo pipefail
T=${1:-target}
U=$T/aar-unpacked
rm -rf "$U" && mkdir -p "$U"
trap 'rm -rf "$T/aar"' EXIT  # refilled every build, so an old version of an AAR never lingers
S=() P=""
for aar in "$T"/aar/*.aar; do
  d=$U/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name="..."/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then  # library has resources -> needs its own R class
    P+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "com.lt.plugin:com.lt.plugin.zj${P}" -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

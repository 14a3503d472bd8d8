#!/usr/bin/env bash
# Android resource step of the Maven build (phase generate-sources): unpacks the AAR dependencies,
# puts their classes on the class path, links the app's and the AARs' resources with Debian's aapt
# into target/app.ap_ and R.java, and writes the config Robolectric reads.
set -euo pipefail
cd "$1"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.garrenix.falconi
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/generated-sources/r $T/classes $T/test-classes/com/android/tools

unpack() { # $1: file with ':'-separated AAR paths, $2: where their classes go
  local aar d j
  for aar in $(tr ':' ' ' < "$1"); do
    d=$T/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack $T/aars-main.txt $T/classes
unpack $T/aars-test.txt $T/test-classes

res=(-S src/main/res)
pkgs=()
for d in $T/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ "${AAPT_FIX:-1}" = 0 ] || bash tools/fix-aar-res.sh "$d/res"
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != $PKG ]; then pkgs+=("$p"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I $FW \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_

# core's ColorStateListItem_android_lStar (an attribute API 29 lacks) reads the app's lStar instead.
for r in $(grep -rl 'int ColorStateListItem_lStar =' $T/generated-sources/r); do
  perl -0pi -e 's/(public static final int ColorStateListItem_lStar = (\d+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/' "$r"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$PKG
CFG

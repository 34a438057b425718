#!/bin/bash
# Unpacks the support AARs' classes into target/classes and runs aapt over the app's res and theirs:
# R.java for com.garleria.student and each library package, and the binary resources apk Robolectric reads.
set -euo pipefail
B="$1"; T="$B/target"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/robolectric" "$B/src/main/assets"
RES_ARGS=(); PKGS=()
for a in "$T"/aars/*.aar; do
  tmp="$T/aar-x/$(basename "$a" .aar)"; rm -rf "$tmp"; mkdir -p "$tmp"
  unzip -q -o "$a" -d "$tmp"
  [ -f "$tmp/classes.jar" ] && { unzip -q -o "$tmp/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then RES_ARGS+=(-S "$tmp/res"); fi
  PKGS+=("$(grep -ao 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES_ARGS[@]}" \
  -A "$B/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/robolectric/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

#!/bin/bash
# Unpacks the support AARs' classes into target/classes and runs aapt over the app's res and theirs:
# R.java for com.garleria.student and each library package, and the binary resources apk Robolectric reads;
# writes Robolectric's test_config.properties, its copy of android-all and androidx.test's classes for the tests.
# Each file is written only when its content changes, so that a build that is current leaves target/ as it is
# (a launcher that runs from it keeps its classes) and the compiler finds nothing to compile.
# usage: prep-aars.sh lock|unlock BASEDIR, prep-aars.sh prep BASEDIR PACKAGE JAVA_HOME ANDROID_ALL_JAR TEST_AAR...
set -euo pipefail
B="$2"; T="$B/target"; mkdir -p "$T"
case "$1" in
  # one build of this checkout at a time prepares and compiles: another that starts meanwhile waits here until the
  # first has compiled (unlock) or ended. What the first wrote meanwhile takes the time the waiting build (Maven, this
  # script's parent) started, since its compiler counts a class newer than that as changed: it compiles nothing again.
  # The lock stays with a process that waits for the build's unlock or end.
  lock) touch -d "$(ps -o lstart= -p $PPID)" "$T/build.$PPID"; exec 9>"$T/build.lock"; flock 9
    find "$T" -newer "$T/build.$PPID" -exec touch -h -r "$T/build.$PPID" {} +
    (while kill -0 $PPID 2>/dev/null && [ -e "$T/build.$PPID" ]; do sleep 0.2; done) </dev/null >/dev/null 2>&1 &
    exit 0;;
  unlock) rm -f "$T/build.$PPID"; exit 0;;
esac
PKG="$3"; JH="$4"; ALL="$5"; shift 5
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/robolectric" "$T/robolectric-deps" "$B/src/main/assets"
NEW=$(mktemp -d "$T/prep.XXXXXX"); trap 'rm -rf "$NEW"' EXIT; mkdir "$NEW/r"
# keep NEW OLD: NEW takes OLD's place (at once, as a rename) unless OLD holds the same already
keep() { mkdir -p "$(dirname "$2")"; cmp -s "$1" "$2" || mv -f "$1" "$2"; }
RES_ARGS=(); PKGS=()
for a in "$T"/aars/*.aar; do
  tmp="$T/aar-x/$(basename "$a" .aar)"
  if [ "$a" -nt "$tmp/.unpacked" ]; then rm -rf "$tmp"; mkdir -p "$tmp"; unzip -q -o "$a" -d "$tmp"; touch "$tmp/.unpacked"; fi
  # -u: only the classes missing in target/classes or newer in the jar
  [ -f "$tmp/classes.jar" ] && { unzip -q -uo "$tmp/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && { unzip -q -uo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }; done
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then RES_ARGS+=(-S "$tmp/res"); fi
  PKGS+=("$(grep -ao 'package="[^"]*"' "$tmp/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -J "$NEW/r" \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES_ARGS[@]}" \
  -A "$B/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$NEW/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
# the app's own Manifest class (src/main/java) holds the permission that the manifest declares
rm -f "$NEW/r/${PKG//.//}/Manifest.java"
(cd "$NEW/r" && find . -type f) | while read -r f; do keep "$NEW/r/$f" "$T/generated-sources/r/$f"; done
keep "$NEW/resources.ap_" "$T/robolectric/resources.ap_"
printf '%s\n' "android_merged_manifest=$B/src/main/AndroidManifest.xml" "android_merged_assets=$B/src/main/assets" \
  "android_resource_apk=$T/robolectric/resources.ap_" "android_custom_package=$PKG" > "$NEW/test_config.properties"
keep "$NEW/test_config.properties" "$T/test-classes/com/android/tools/test_config.properties"
# android-all keeps old org.apache.http classes that shadow httpclient's: give Robolectric a copy without them
if [ ! -f "$T/robolectric-deps/$(basename "$ALL")" ]; then
  unzip -q "$ALL" -d "$NEW/all" -x 'org/apache/http/*'
  "$JH/bin/jar" cfM "$NEW/all.jar" -C "$NEW/all" . && mv "$NEW/all.jar" "$T/robolectric-deps/$(basename "$ALL")"
fi
# androidx.test's monitor classes, which Robolectric needs and Maven leaves off the class path (AARs)
for a in "$@"; do
  unzip -q -o "$a" classes.jar -d "$NEW/test"; unzip -q -uo "$NEW/test/classes.jar" -d "$T/test-classes"
done

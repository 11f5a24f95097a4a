#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar/{main,test}, then builds the resource APK and R with aapt.
# Classes of main AARs go into target/classes, those of test AARs into target/test-classes.
# R is generated for the manifest package, com.pritatix.sdk.oversea and the AAR packages; the R.java files
# of com.pritatix.sdk, .plug and .plug.googleplaydownloader are source and keep their numbers.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
S=(); P=(com.pritatix.sdk.oversea)
for f in "$t"/aar/main/*.aar; do
  d="$t/aar/x/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && S+=(-S "$d/res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in "$t"/aar/test/*.aar; do unzip -p "$f" classes.jar > "$t/aar/test.jar"; unzip -q -o "$t/aar/test.jar" -d "$t/test-classes" -x 'META-INF/*'; done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M 001_com/src/main/AndroidManifest.xml -S 002_sdk/src/main/res "${S[@]}" \
  -A 002_sdk/src/main/assets --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

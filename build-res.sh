#!/usr/bin/env bash
# Unpacks the support library AARs (classes into the class path, res/ to aapt) and runs aapt:
# R for the app's three R packages and each AAR package, and the resource apk Robolectric loads.
set -euo pipefail
T=${1:-target}; shift || true
if [ "${1:-}" = test ]; then
  for a in "$T"/test-aars/*.aar; do
    d="${a%.aar}"; mkdir -p "$d"; unzip -qo "$a" classes.jar -d "$d"
  done
  exit 0
fi
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar"
res=(-S src/main/res) pkgs=com.xm.csee:com.ui.libs
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "${a%.aar}")"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/app-res.apk"

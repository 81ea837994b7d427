#!/usr/bin/env bash
# Unpacks the support library AARs (Maven puts no AAR on a class path) and makes R and the resources apk
# with Debian's aapt. Called by pom.xml at generate-sources with the target folder.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    into="$target/classes"
    case "$name" in *monitor-*|*espresso-*) into="$target/test-aar-classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into"
  fi
  case "$name" in *monitor-*|*espresso-*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"

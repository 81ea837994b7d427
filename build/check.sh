#!/usr/bin/env bash
# Compiles every file of src/main/java (the A.N.java pieces aside) and stubs/ with javac into a private
# folder, so that several developers can check at once without touching target/. Needs one
# `mvn compile` first (for target/aar and the class path).
# Use: build/check.sh NAME [REGEX]  -> per-part counts; errors of files matching REGEX in /tmp/check-NAME/errors
set -uo pipefail
name=${1:?name}; rx=${2:-.}
base=$(cd "$(dirname "$0")/.." && pwd); cd "$base"
work=/tmp/check-$name; rm -rf "$work"; mkdir -p "$work/r" "$work/out"
[ -s target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
res=() pkgs=()
for dir in target/aar/*/; do
  case "$dir" in *monitor-*|*espresso-*) continue ;; esac
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml -S src/main/res \
  "${res[@]}" -J "$work/r" > "$work/aapt.log" 2>&1 || { echo "aapt failed:"; head -30 "$work/aapt.log"; }
{ find src/main/java stubs -name '*.java' 2>/dev/null | grep -vE '\.[0-9]+\.java$'; find "$work/r" -name '*.java'; } > "$work/list"
javac -J-Xmx2g -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -implicit:none -sourcepath /nonexistent \
  -XDshould-stop.ifError=FLOW -Xmaxerrs 1000000 -cp "$(cat target/cp.txt):target/classes" -d "$work/out" \
  @"$work/list" > "$work/log" 2>&1
python3 ../shared/progress < "$work/log"
awk -v rx="$rx" '/^(src\/main\/java|stubs)\/.*\.java:[0-9]+: error/ { keep = ($0 ~ rx) } keep' "$work/log" > "$work/errors"
echo "errors of files matching '$rx': $(grep -c ': error' "$work/errors") in $work/errors"

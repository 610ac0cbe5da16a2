#!/usr/bin/env bash
# Packages src/main/res (+ the res/ of every AAR dependency) with Debian's aapt into
# target/resources.ap_ for Robolectric.  Every resource keeps the id that the kept
# src/main/java/com/rendatia/im/doctor/R.java gives it: a first pass lists the resources
# present (R.txt), then public.xml/ids.xml under target/aapt-pins pin each to its kept id,
# and those the kept R lacks (an AAR's) to ids past the kept ones of their type.
# AARs were copied by maven-dependency-plugin: target/aar (app) and target/aar-test (test only).
# Usage: aapt.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
t=$1; fw=$2; gen=$t/generated-sources/aapt; pins=$t/aapt-pins; first=$t/aapt-first
rm -rf "$gen" "$pins" "$first"; mkdir -p "$gen" "$pins/values" "$first" "$t/classes" "$t/test-classes"
res=(-S src/main/res); pkgs=""
for a in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  [ -e "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
  case $a in */aar-test/*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && (cd "$out" && jar xf "$j")
  done
  [ "$out" = "$t/classes" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
link=(-M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$fw" --auto-add-overlay)

# first pass: which resources are there
aapt package -f -m "${link[@]}" -J "$first" --output-text-symbols "$first" >/dev/null
# "type name id" of the kept R, the ids in decimal
awk '/public static final class/ { type = $5 }
  /public static final int [A-Za-z0-9_]+ = [0-9]+;/ { v = $7; sub(";", "", v); print type, $5, v }' \
  src/main/java/com/rendatia/im/doctor/R.java > "$first/kept.txt"
awk 'NR == FNR { id[$1 "/" $2] = $3; if ($3 > top[$1]) top[$1] = $3; next }
  $1 == "int" && $2 != "styleable" {
    key = $2 "/" $3
    if (key in id) n = id[key]; else if ($2 in top) n = ++top[$2]; else next
    printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", $2, $3, n > "'"$pins"'/values/public.xml"
    if ($2 == "id") printf "    <item type=\"id\" name=\"%s\" />\n", $3 > "'"$pins"'/values/ids.xml"
  }' "$first/kept.txt" "$first/R.txt"
for f in public ids; do
  touch "$pins/values/$f.xml"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$pins/values/$f.xml"; echo '</resources>'; } \
    > "$pins/values/$f.tmp" && mv "$pins/values/$f.tmp" "$pins/values/$f.xml"
done

set -x
aapt package -f -m -S "$pins" "${link[@]}" -F "$t/resources.ap_" -J "$gen" --extra-packages "$pkgs" \
  --output-text-symbols "$t"
# aapt also writes R for the manifest package; the kept src/main/java/.../R.java is the real one.
rm -f "$gen/com/rendatia/im/doctor/R.java"

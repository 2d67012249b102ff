#!/usr/bin/env bash
# Unpacks every AAR that copy-dependencies put in target/aars: its res/ and manifest into
# target/aar/<name>/ (for aapt), its classes.jar and libs/*.jar into target/classes.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
copied=0 unpacked=0
for aar in "$target"/aars/*.aar; do
    copied=$((copied + 1))
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
    unpacked=$((unpacked + 1))
done
rm -rf "$target/classes/META-INF"
[ "$copied" -gt 0 ] && [ "$copied" -eq "$unpacked" ] || { echo "AARs copied $copied, unpacked $unpacked" >&2; exit 1; }

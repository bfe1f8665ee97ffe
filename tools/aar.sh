#!/bin/bash
# Build step (called by pom.xml): unpacks the AARs that Maven resolved (listed by dependency:build-classpath),
# puts their classes.jar on the class path, and runs aapt once to make R for the app and each library.
# Usage: tools/aar.sh <framework-res.apk>
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
unpack() { # <list file> <classes dir> <prefix>
    local n=0
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1))
        [ "$3" = test ] && grep -q "$aar" $T/aars.txt && continue
        local d=$T/aar/$3$n-$(basename "$aar" .aar)
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then (cd "$2" && jar xf "$OLDPWD/$j"); fi
        done
    done
}
unpack $T/aars.txt $T/classes app
unpack $T/test-aars.txt $T/test-classes test
rm -rf $T/classes/META-INF $T/test-classes/META-INF
RES=() PKGS=()
for d in $T/aar/app*; do
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${RES[@]}" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J $T/generated-sources/r -F $T/app.ap_

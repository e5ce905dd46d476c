#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that
# maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes, target/test-classes) and runs Debian's aapt to
# make the R classes and the resource apk that Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/unpacked $t/generated-sources/r
mkdir -p $t/unpacked $t/classes $t/test-classes $t/generated-sources/r
res=() assets=() packages=()
unpack() { # aar, classes folder
  local aar=$1 out=$t/unpacked/$(basename "$1" .aar)
  unzip -qo "$aar" 'AndroidManifest.xml' 'classes.jar' 'libs/*.jar' 'res/*/**' 'assets/**/*' -d "$out" 2>/dev/null || true
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2" 2>/dev/null || true; fi
  done
  if [ -d "$out/res" ]; then
    res+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$out/assets" ] && assets+=(-A "$out/assets")
  return 0
}
for aar in $(ls $t/aars/main/*.aar | sort); do unpack "$aar" $t/classes; done
for aar in $(ls $t/aars/test/*.aar 2>/dev/null | sort); do unpack "$aar" $t/test-classes; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A src/main/assets "${assets[@]}" \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/topili-res.apk

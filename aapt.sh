#!/usr/bin/env bash
# The Android build steps that Maven lacks, run by pom.xml before compiling: puts the unpacked AARs'
# classes on the compile and test class paths, compiles src/main/res with the AARs' res through
# aapt into R classes (constant ids) and a resource package, and writes the config through which
# Robolectric finds the package and the manifest.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aars/*.aar $T/test-aars/*.aar; do
  mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$PWD/../$(basename "$aar")")
done
for jar in $T/aars/*/classes.jar; do (cd $T/classes && jar xf "$OLDPWD/$jar"); done
for jar in $T/test-aars/*/classes.jar; do (cd $T/test-classes && jar xf "$OLDPWD/$jar"); done
res=(); packages=()
for aar in $T/aars/*/; do
  if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorrorex.technomusicradiostation
CONFIG

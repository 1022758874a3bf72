#!/usr/bin/env bash
# Run by the build (generate-sources) from the project's root, after Maven has copied the AARs to target/aar:
# unpacks each AAR, with its classes into target/classes, then has aapt make R for the app and every
# library package, and the resource table that Robolectric reads through test_config.properties.
set -euo pipefail
root=$PWD res=() pkgs=()
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J target/generated-sources/r -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.quamevan.ultra\n' \
  "$root/src/main/AndroidManifest.xml" "$root/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties

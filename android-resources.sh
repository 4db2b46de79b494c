#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes, and links the app's resources with theirs
# through Debian's aapt: R classes into target/generated-sources/r, the resource table into
# target/resources.ap_, and the file that tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")"
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ]; then
    # Debian's aapt takes no <id name=".."/> in values; the item form means the same.
    find "$dir/res" -name 'values*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.qualcomm.snapdragon.spaces
EOF

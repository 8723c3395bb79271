#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, patches their resources for Debian's aapt (API 29
# framework-res), makes the R classes and puts the AARs' classes on the class paths.
set -euo pipefail
base=$1
t=$base/target
rm -rf "$t/aar" "$t/generated-sources/aapt" "$t/aapt"
mkdir -p "$t/aar" "$t/generated-sources/aapt" "$t/aapt" "$t/classes" "$t/test-classes/com/android/tools"
res_dirs=()
packages=()
for kind in main test; do
  out=$([ $kind = main ] && echo "$t/classes" || echo "$t/test-classes")
  for aar in "$t/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$kind/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qn "$jar" -x 'META-INF/MANIFEST.MF' -d "$out" 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # 1. attributes newer than API 29
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's/ android:(lStar|clipToOutline)="[^"]*"//g' \
        -e '/<item name="android:(lStar|clipToOutline)"/d' \
        -e '/<attr name="android:(lStar|clipToOutline)"/d' {} +
      # 2. v3x resources that name system colours unknown to API 29
      grep -rlE '@android:(color|dimen)/system_' "$dir"/res/*-v3* 2>/dev/null | xargs -r rm -f || true
      # 3. aapt2-only id declarations
      find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
      res_dirs+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
  -F "$t/aapt/resources.ap_" --extra-packages "$extra" -S "$base/src/main/res" "${res_dirs[@]}"
# 4. androidx.core reads ColorStateListItem_android_lStar
find "$t/generated-sources/aapt" -name R.java | while read -r r; do
  idx=$(grep -oP 'public static (final )?int ColorStateListItem_lStar\s*=\s*\K[0-9]+' "$r" || true)
  if [ -n "$idx" ] && ! grep -q ColorStateListItem_android_lStar "$r"; then
    sed -i "0,/public static \(final \)\?int ColorStateListItem_lStar/s//public static final int ColorStateListItem_android_lStar = $idx;\n&/" "$r"
  fi
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.norsatro.bussiler
PROPS

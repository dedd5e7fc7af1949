#!/bin/bash
# Lays out the sources that compile today, puts the AARs' classes on the class path and builds the
# Android resources with Debian's aapt (R for com.yb.adsdk, com.yl.aone and every AAR package).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target

# 1. src/main/java less the files in build/excluded.txt (one path or glob a line, relative to src/main/java)
rm -rf "$t/build-src"; mkdir -p "$t"
cp -r src/main/java "$t/build-src"
{ grep -vE "^\s*(#|$)" build/excluded.txt || true; } | while read -r pattern; do
  (cd "$t/build-src" && rm -rf $pattern)
done

# 2. AARs: classes.jar into target/classes, res (ids declared as items, as API 29's aapt wants) for aapt
mkdir -p "$t/classes" "$t/aar-res"
res_args=(); packages=(com.yl.aone)
for file in "$t"/aars/*.aar; do
  name=$(basename "$file" .aar); aar=$t/aars/$name
  rm -rf "$aar"; unzip -qo "$file" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$aar" 2>/dev/null || true
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -x "META-INF/*" -d "$t/classes" 2>/dev/null
  if [ -d "$aar/res" ]; then
    rm -rf "$t/aar-res/$name"; cp -r "$aar/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$t/aar-res/$name")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# the test class path's own AARs (Robolectric's androidx.test) go into target/test-classes
mkdir -p "$t/test-classes"
for file in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$file")" ] && continue
  rm -rf "$t/test-aar"; unzip -qo "$file" classes.jar -d "$t/test-aar" 2>/dev/null || continue
  unzip -qo "$t/test-aar/classes.jar" -x "META-INF/*" -d "$t/test-classes" 2>/dev/null
done

# 3. aapt: R sources and the resource package that Robolectric loads
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# 4. where Robolectric finds them
mkdir -p "$t/generated-test-resources/com/android/tools"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.yb.adsdk
PROPS

#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources):
# extracts the AAR dependencies (classes to target/aar-classes, res and assets for aapt),
# jetifies the support-library AARs, makes the AAR resources readable by Debian's aapt 1,
# and runs aapt to write R.java for the app, its own library packages and every AAR package,
# plus target/android/resources.ap_, the binary resource package Robolectric loads.
# Usage: android-res.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; build=$2
framework=/usr/share/android-framework-res/framework-res.apk
own_packages="com.ralritia.basemodule:com.ralritia.mvplibrary:com.example.photopicker:com.renbevan.easemob:com.renbevan.customizeview"
aars=$build/aars; gen=$build/generated-sources/r; out=$build/android
mkdir -p "$aars" "$gen" "$out"
say() { [ -n "${ANDROID_RES_VERBOSE:-}" ] && echo "android-res: $*" || true; }
unzip_to() { python3 -m zipfile -e "$1" "$2"; }

# Support-library AARs that are jetified before use.
jetify_pattern='^rxlifecycle-components-'

stamp_now=$( (ls "$build"/aar-files/main "$build"/aar-files/test 2>/dev/null; cat "$0") | sha1sum | cut -d' ' -f1)
stamp_file=$aars/.stamp
if [ ! -f "$stamp_file" ] || [ "$(cat "$stamp_file")" != "$stamp_now" ]; then
  say "extracting AARs"
  rm -rf "$aars" "$build/aar-classes" "$build/aar-test-classes" "$out/assets"
  mkdir -p "$aars" "$build/aar-classes" "$build/aar-test-classes" "$out/assets"
  for scope in main test; do
    classes=$build/aar-classes; [ $scope = test ] && classes=$build/aar-test-classes
    for aar in "$build"/aar-files/$scope/*.aar; do
      [ -e "$aar" ] || continue
      name=$(basename "$aar" .aar)
      if [[ $name =~ $jetify_pattern ]]; then
        say "jetifying $name"
        "${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}/bin/java" \
          -cp "$build/jetifier/*" "$base/tools/Jetify.java" "$aar" "$aars/$name-jetified.aar"
        aar=$aars/$name-jetified.aar
      fi
      dir=$aars/$name
      mkdir -p "$dir"; unzip_to "$aar" "$dir"
      [ -f "$dir/classes.jar" ] && unzip_to "$dir/classes.jar" "$classes"
      for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && unzip_to "$lib" "$classes"; done
      [ $scope = test ] && continue
      if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$out/assets/"; fi
      if [ -d "$dir/res" ]; then
        # aapt 1 knows neither <id> tags, android:lStar (API 31), format= on android: attrs,
        # nor forward @id references.
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr name="android:lStar"[^>]*/>##g' \
          -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#(<attr)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g'
        find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
      fi
    done
  done
  echo "$stamp_now" > "$stamp_file"
fi

res_args=(-S "$base/src/main/res")
packages=$own_packages
for dir in $(ls -d "$aars"/*/ | sort); do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages=$packages:$pkg
done
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; fi

rm -rf "$gen"; mkdir -p "$gen"
cmd=(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework"
     "${res_args[@]}" -A "$out/assets" -J "$gen" --extra-packages "$packages" -F "$out/resources.ap_")
say "${cmd[*]}"
"${cmd[@]}"

# androidx.core reads ColorStateListItem_android_lStar, whose attribute was dropped above.
grep -rl 'ColorStateListItem_lStar' "$gen" | while read -r f; do
  sed -i -E 's#^(\s*)public static( final)? int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static\2 int ColorStateListItem_android_lStar = \3;#' "$f"
done

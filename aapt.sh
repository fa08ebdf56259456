#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the classpath
# (target/classes, or target/test-classes for test-scope AARs), then runs aapt (v1) over the
# app's res and every AAR's res: R.java for the app package and for each AAR package whose
# classes reference their own R, a binary resource apk, and Robolectric's test_config.properties.
# Usage: aapt.sh AAPT FRAMEWORK_RES_APK APP_PACKAGE SRC_MAIN_DIR BUILD_DIR
set -euo pipefail
AAPT=$1 FRAMEWORK=$2 APP_PKG=$3 SRC=$4 OUT=$5
GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aar"
mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

res_args=(-S "$SRC/res")
pkgs=()
for scope in main test; do
  classes=$OUT/classes; [ $scope = test ] && classes=$OUT/test-classes
  for aar in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$OUT/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    [ $scope = main ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    # grep -c, not -q: -q would SIGPIPE unzip and fail the pipeline under pipefail
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" '*.class' |
         LC_ALL=C grep -ac "${pkg//./\/}/R[\$]" || true)" != 0 ]; then
      pkgs+=("$pkg")
    fi
  done
done

extra=$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | grep -vxF "$APP_PKG" | paste -sd: -)

"$AAPT" package -f --auto-add-overlay \
  -M "$SRC/AndroidManifest.xml" -I "$FRAMEWORK" "${res_args[@]}" \
  -m -J "$GEN" ${extra:+--extra-packages "$extra"} \
  -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS

#!/usr/bin/env bash
# Called by Maven (generate-sources) after maven-dependency-plugin copied every AAR to target/aars/{main,test}.
#  0. explodes each AAR and rewrites the aapt2-only bits of its res/ that aapt1 rejects
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  2. runs Debian's aapt over src/main/res + every AAR res/ -> target/aapt/resources.ap_ and R.java for the
#     app, for its extra packages and for every AAR package
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes
set -euo pipefail
BASEDIR=$(cd "${1:?basedir}" && pwd)
APP_PACKAGE=${2:?app package}
APP_EXTRA=${3:-}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T="$BASEDIR/target"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"

for f in "$T"/aars/*/*.aar; do
  [ -f "$f" ] || continue
  d="${f%.aar}"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # AAR values were merged for aapt2; rewrite the forms aapt1 rejects:
      #  <id name="x"/> -> <item type="id" name="x"/>; format on a framework attr (a redefinition) goes
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} + 2>/dev/null || true
      #  forward references "@id/x" (aapt1 needs "@+id/x" when x is declared later)
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
      # attributes newer than the API 29 framework aapt1 links against
      find "$d/res" -name '*.xml' -exec sed -i -E -e '/android:lStar/d' {} + 2>/dev/null || true
      # resource qualifiers newer than aapt1 knows (v30+) are dropped
      find "$d/res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} + 2>/dev/null || true
    fi
  fi
done

unpack_classes() { # $1 = aar dir root, $2 = destination class dir
  [ -d "$1" ] || return 0
  for aar in "$1"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 2>/dev/null || true
    done
  done
  return 0
}
unpack_classes "$T/aars/main" "$T/classes"
unpack_classes "$T/aars/test" "$T/test-classes"

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for aar in "$T"/aars/main/*/; do
  [ -d "${aar}res" ] && [ -n "$(ls -A "${aar}res")" ] && RES_ARGS+=(-S "${aar}res")
  if [ -s "${aar}R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
  fi
done
[ -n "$APP_EXTRA" ] && PKGS+=("$APP_EXTRA")
EXTRA=$(IFS=:; echo "${PKGS[*]}")

rm -rf "$T/generated-sources/aapt"/*
ASSET_ARGS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  "${ASSET_ARGS[@]}" \
  --custom-package "$APP_PACKAGE" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/aapt" \
  -F "$T/aapt/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: $(( ${#RES_ARGS[@]} / 2 )) res dirs, ${#PKGS[@]} extra R packages"

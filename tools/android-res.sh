#!/bin/bash
# Runs in generate-sources (exec-maven-plugin), from the project base dir.
# Needs: apt-get install -y aapt android-framework-res ; unzip
# In : target/aar/*.aar        main-scope AARs  (maven-dependency-plugin copy-dependencies)
#      target/aar-test/*.aar   test-scope AARs
# Out: AAR classes.jar + libs/*.jar -> target/classes (main) / target/test-classes (test)
#      target/generated-sources/r/**/R.java (app package + every library package)
#      target/resources.ap_  (binary resources for Robolectric)
#      target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
APP_PKG="$1"
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$PWD/src/main/AndroidManifest.xml"
command -v aapt >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: need 'apt-get install -y aapt android-framework-res'" >&2; exit 1; }

unjar() {  # unjar <dir-with-*.aar> <dest>: explode each AAR into <dir>/<name>/, its jars into <dest>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}/"
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unjar "$T/aar" "$T/classes"
unjar "$T/aar-test" "$T/test-classes"

# aapt1 rejects a forward "@id/x" (aapt2 allows it): pre-declare every @+id of the app as <item type="id">
IDS="$T/generated-res/values"
mkdir -p "$IDS"
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$PWD/src/main/res" || true; } | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"

# -S order = precedence: app first, then libraries (--auto-add-overlay lets overlays add new names)
RES=(-S "$PWD/src/main/res" -S "$T/generated-res")
PKGS=()
for d in "$T"/aar/*/; do
  [ -d "$d" ] || continue
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then RES+=(-S "${d}res"); fi
  # an R class is needed only for libraries that have symbols (non-empty R.txt)
  if [ -s "${d}R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES[@]}" -A "$PWD/src/main/assets" -I "$FW" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

CFG="$T/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: $(ls "$T"/aar/*.aar | wc -l) AARs; R for $APP_PKG + $(echo "$EXTRA" | tr : "\n" | wc -l) library packages"

#!/usr/bin/env bash
# Unpacks the AARs copied by maven-dependency-plugin (classes -> target/classes, test AARs ->
# target/test-classes), then compiles src/main/res + the res/ of every AAR with Debian's aapt (v1):
#   - R.java for the app package, for every library package whose R is used (found by scanning
#     the AAR bytecode for "<pkg>/R$"), and for the extra packages given as 4th argument
#     (colon-separated: packages of the project's own sources that use their own R)
#   - target/resources.ap_  (AndroidManifest + resources.arsc + res/ + assets/), loaded by Robolectric
#   - com/android/tools/test_config.properties on the test class path (Robolectric "build system API")
# Usage: aapt-build.sh <basedir> <build-dir> <app-package> [extra-r-packages]
set -euo pipefail
BASEDIR=$1
OUT=$2
APP_PKG=$3
EXTRA_R_PKGS=${4:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "ERROR: aapt not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "ERROR: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

# AAR res/ is written for aapt2; rewrite the few constructs aapt v1 rejects.
fix_res_for_aapt1() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
    -e 's#<attr name="android:\([^"]*\)" format="[^"]*"#<attr name="android:\1"#g'
  # aapt2 accepts @id/x before x is declared; aapt v1 needs @+id/x
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# unzip is much faster than `jar xf` (one JVM per archive); fall back to the JDK's jar
extract() { # extract <archive> <dest-dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# --- unpack AARs (copied by maven-dependency-plugin) and expand their jars onto the class path ---
# $1 = dir with *.aar, $2 = classes output dir.
unpack_aars() {
  local src=$1 classes=$2 f d j
  mkdir -p "$classes"
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      extract "$f" "$d"
      mkdir -p "$d/x"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && extract "$j" "$d/x"
      done
      # which <pkg>.R classes does this library's bytecode use? (R is generated here, not shipped)
      grep -rhoaE '[A-Za-z0-9_/]+/R[$][a-z]+' "$d/x" | sed -E 's#/R[$].*##; s#/#.#g; s#^[^a-z]*##' | sort -u > "$d/r-refs.txt" || true
      cp -R "$d/x/." "$classes/" && rm -rf "$d/x"
      [ -d "$d/res" ] && fix_res_for_aapt1 "$d/res"
      touch "$d/.unpacked"
    fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack_aars "$OUT/aars/main" "$OUT/classes"
unpack_aars "$OUT/aars/test" "$OUT/test-classes"

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
rm -rf "$GEN"; mkdir -p "$GEN"

# App res first: with several -S, aapt v1 treats the first as the base and the rest as overlays.
RES_ARGS=(-S "$BASEDIR/src/main/res")
# R classes to generate besides the app's: every <pkg>.R used by AAR bytecode, plus every AAR
# package whose R the project's own sources name (e.g. com.google.android.material.R.attr.x).
CANDIDATES=(${EXTRA_R_PKGS//:/ })
for d in "$OUT"/aars/main/*/; do
  d=${d%/}
  [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  [ -f "$d/r-refs.txt" ] && CANDIDATES+=($(cat "$d/r-refs.txt"))
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && grep -rqF "$pkg.R" "$BASEDIR/src" 2>/dev/null && CANDIDATES+=("$pkg")
  fi
done
PKGS=()
for pkg in $(printf '%s\n' "${CANDIDATES[@]}" | grep -E '^[a-z]' | sort -u); do
  [ "$pkg" = android ] || [ "$pkg" = "$APP_PKG" ] && continue
  # a hand-written R (e.g. decompiled com.jl.base.R) wins: do not generate a clashing one
  [ -f "$BASEDIR/src/main/java/${pkg//.//}/R.java" ] && { echo "aapt: keeping hand-written $pkg.R"; continue; }
  PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | paste -sd: -)
ASSET_ARGS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSET_ARGS=(-A "$BASEDIR/src/main/assets")

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --custom-package "$APP_PKG" ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$GEN" --output-text-symbols "$OUT" \
  -F "$APK"
{ set +x; } 2>/dev/null

CFG=$OUT/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "aapt: R for $APP_PKG + ${#PKGS[@]} other packages; $(wc -c < "$APK") bytes in $APK"

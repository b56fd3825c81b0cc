#!/usr/bin/env bash
# Runs at generate-sources, after maven-dependency-plugin copied every AAR to target/aar/{main,test}/<artifactId>.aar.
#  0. unzips each into target/aar/{main,test}/<artifactId>/;
#  1. puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test),
#     so javac, kotlinc and surefire see them (Maven puts no AAR on a class path); a copy stays in target/aar-classes;
#  1b. links the Kotlin and Java files in the build into target/kt-src and target/kt-java (tools/mirror.py);
#  2. runs Debian's aapt over src/main/res + every AAR's res/, writing R.java for the app package,
#     the extra app packages and every library package, and the binary resources apk Robolectric loads.
# usage: android-prep.sh BASEDIR TARGETDIR APP_PACKAGE EXTRA_APP_PACKAGES(colon-sep) FRAMEWORK(android-all-14|debian)
set -euo pipefail
BASE=$1 TARGET=$2 APP_PKG=$3 EXTRA_APP=$4 FW=$5

mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/aapt" "$TARGET/generated-sources/r"

# ---- 1. classes ----
unpack_classes() { # dir-with-*.aar dest
  local a d
  for a in "$1"/*.aar; do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  done
  for d in "$1"/*/; do
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
# unpacked once per set of AARs (a stamp), so that a build does not pull classes away from a compile running beside it
STAMP="$TARGET/aar-classes/.stamp"
if [ ! -f "$STAMP" ] || [ -n "$(find "$TARGET/aar" -name '*.aar' -newer "$STAMP")" ]; then
  rm -rf "$TARGET/aar-classes"; mkdir -p "$TARGET/aar-classes"
  unpack_classes "$TARGET/aar/main" "$TARGET/aar-classes"
  if [ -d "$TARGET/aar/test" ]; then unpack_classes "$TARGET/aar/test" "$TARGET/aar-test-classes"; fi
  touch "$STAMP"
fi
cp -r "$TARGET/aar-classes/." "$TARGET/classes/"
if [ -d "$TARGET/aar-test-classes" ]; then cp -r "$TARGET/aar-test-classes/." "$TARGET/test-classes/"; fi

# ---- 1b. Kotlin side of the compile ledger ----
python3 "$BASE/tools/mirror.py" "$BASE" "$TARGET"

# ---- 2. resources ----
case "$FW" in
  debian) FRAMEWORK=/usr/share/android-framework-res/framework-res.apk ;;
  android-all-14) FRAMEWORK=$TARGET/aapt/android-all-14.jar ;;
  *) FRAMEWORK=$FW ;;
esac
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }

# Library order = priority order for overlays (first -S wins). Material before appcompat before the rest.
order() {
  local d
  for d in "$TARGET"/aar/main/*/; do
    local n; n=$(basename "$d")
    case "$n" in
      material) echo "0 $d" ;;
      appcompat) echo "1 $d" ;;
      appcompat-resources) echo "2 $d" ;;
      *) echo "5 $d" ;;
    esac
  done | sort | cut -d' ' -f2-
}

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in $(order); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only libraries that have resources need (and get) an R class
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
# newer AAR resources use aapt2-only syntax (<id>, <macro>, android:attr re-declared with format)
LIBRES=(); for ((i=3; i<${#RES_ARGS[@]}; i+=2)); do LIBRES+=("${RES_ARGS[$i]}"); done
python3 "$BASE/tools/fix-res.py" "${LIBRES[@]}"
EXTRA=$(printf '%s\n' ${EXTRA_APP//:/ } "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd: -)

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  -J "$TARGET/generated-sources/r" \
  --custom-package "$APP_PKG" \
  --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
set +x
# library R classes -> empty subclasses of the app R (app-side extra packages keep their full R)
python3 "$BASE/tools/slim-r.py" "$TARGET/generated-sources/r" "$APP_PKG" $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG")


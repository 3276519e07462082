#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources). Turns the AAR files that
# maven-dependency-plugin:copy-dependencies left in BUILD/aar/{main,test}/ into what javac,
# surefire and Robolectric need:
#   1. classes.jar (+ libs/*.jar) of every main AAR  -> unpacked into BUILD/classes
#      classes.jar of every test-only AAR            -> unpacked into BUILD/test-classes
#      (both folders are already on javac's and surefire's class paths)
#   2. src/main/res + every AAR's res/ + src/main/assets, compiled by Debian's aapt against
#      framework-res.apk -> BUILD/generated-sources/r (R.java for the app package and for every
#      library package) and BUILD/resources.ap_ (read by Robolectric through test_config.properties)
set -euo pipefail

if [ $# -ne 4 ]; then
  echo "usage: $0 BASEDIR BUILD_DIR AAPT FRAMEWORK_RES_APK" >&2
  exit 2
fi
basedir=$1 build=$2 aapt=$3 framework=$4

if ! command -v "$aapt" >/dev/null 2>&1; then
  echo "error: '$aapt' not found: apt-get install aapt android-framework-res" >&2
  exit 1
fi
if [ ! -f "$framework" ]; then
  echo "error: '$framework' not found: apt-get install android-framework-res" >&2
  exit 1
fi
command -v unzip >/dev/null 2>&1 || { echo "error: unzip not found: apt-get install unzip" >&2; exit 1; }

shopt -s nullglob

# unpack SRC_DIR_OF_AARS OUT_DIR CLASSES_DIR
# OUT_DIR.files lists what was unpacked into CLASSES_DIR last time: removed first, so that
# classes of an AAR dropped from the pom do not linger without a `mvn clean`.
unpack() {
  local src=$1 out=$2 classes=$3 aar name jar
  if [ -f "$out.files" ]; then
    (cd "$classes" 2>/dev/null && tr '\n' '\0' < "$out.files" | xargs -0 rm -f --) || true
  fi
  rm -rf "$out" "$out.files"
  mkdir -p "$out" "$classes"
  : > "$out.files"
  for aar in "$src"/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$out/$name"
    for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$classes"
      unzip -Z1 "$jar" | grep -v '/$' >> "$out.files" || true
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}

unpack "$build/aar/main" "$build/aar-unpacked/main" "$build/classes"
unpack "$build/aar/test" "$build/aar-unpacked/test" "$build/test-classes"

# library resource folders, one -S each (app res first). A res/ tree identical to one already
# taken is skipped: play-services 17 brings androidx 1.0.0, whose core and coordinatorlayout res
# are byte for byte those of support-compat/coordinatorlayout 28.0.0, and aapt rejects the
# second copy ("Attribute ... already defined with incompatible format").
res_args=(-S "$basedir/src/main/res")
seen=" "
for d in "$build"/aar-unpacked/main/*/res; do
  [ -d "$d" ] || continue
  [ -n "$(find "$d" -type f -print -quit)" ] || continue
  sum=$(cd "$d" && find . -type f -print0 | LC_ALL=C sort -z | xargs -0 sha1sum | sha1sum | cut -c1-40)
  case "$seen" in
    *" $sum "*) echo "android-resources: $d duplicates an earlier res/ tree, skipped" ;;
    *) seen="$seen$sum "; res_args+=(-S "$d") ;;
  esac
done

# library R packages: package="..." of each AAR's AndroidManifest.xml
manifests=("$build"/aar-unpacked/main/*/AndroidManifest.xml)
packages=""
if [ ${#manifests[@]} -gt 0 ]; then
  packages=$(sed -n 's/.*[[:space:]]package[[:space:]]*=[[:space:]]*"\([^"]*\)".*/\1/p' "${manifests[@]}" \
    | sort -u | paste -sd: -)
fi

extra=()
[ -n "$packages" ] && extra+=(--extra-packages "$packages")
[ -d "$basedir/src/main/assets" ] && extra+=(-A "$basedir/src/main/assets")

rm -rf "$build/generated-sources/r"
mkdir -p "$build/generated-sources/r"
"$aapt" package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  "${extra[@]}" \
  -J "$build/generated-sources/r" \
  -F "$build/resources.ap_"

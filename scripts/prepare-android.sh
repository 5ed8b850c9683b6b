#!/bin/bash
# Unpacks the AARs that Maven resolved, runs Debian's aapt over the app's and the AARs' resources
# (R classes + resource apk with the assets) and tells Robolectric where the app's files are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p src/main/assets
# Native stand-in for libjpegwrap (JPEGLibEncoder): stubs/native/jpegwrap.c on libjpeg-turbo.
# Tests and runs find it through -Djava.library.path=target/native.
if [ ! -f $T/native/libjpegwrap.so ] || [ stubs/native/jpegwrap.c -nt $T/native/libjpegwrap.so ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  mkdir -p $T/native
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native/jpegwrap.c -ljpeg \
    -o $T/native/libjpegwrap.so
fi
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
STAMP=$T/android-prepare.stamp
sum=$( (cat "$0" $T/aar-runtime.txt $T/aar-test.txt src/main/AndroidManifest.xml;
        find src/main/res src/main/assets -type f -print0 | sort -z | xargs -0 sha1sum) | sha1sum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$sum" ] && [ -f $T/classes/android/support/v7/app/AppCompatActivity.class ]; then
  exit 0
fi
rm -rf $T/aars $T/generated-sources/r $T/test-aar-classes
mkdir -p $T/aars $T/generated-sources/r $T/classes $T/test-aar-classes $T/empty-sourcepath \
  $T/test-classes/com/android/tools
IFS=: read -r -a runtime <<< "$(cat $T/aar-runtime.txt)"
IFS=: read -r -a alltest <<< "$(cat $T/aar-test.txt)"
res_args=(); packages=(com.norvenia.stickers); n=0
unpack() { # $1 = aar, $2 = where its classes go
  n=$((n + 1)); local d=$T/aars/$n
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && packages+=("$p")
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  done
  return 0
}
for a in "${runtime[@]}"; do [ -n "$a" ] && unpack "$a" $T/classes; done
for a in "${alltest[@]}"; do
  [ -z "$a" ] && continue
  case ":$(cat $T/aar-runtime.txt):" in *":$a:"*) ;; *) unpack "$a" $T/test-aar-classes ;; esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.norvenia.photo_collada
PROPS
echo "$sum" > "$STAMP"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path), mends the library
# resources that Debian's aapt 10 rejects, then makes R and the resource APK with aapt and tells
# Robolectric where they are.
set -euo pipefail
t=target
rm -rf "$t/aarx" "$t/generated-sources/r"
mkdir -p "$t/aarx" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res="" extra=""
for aar in "$t"/aar/*.aar; do
  d="$t/aarx/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    res="$res -S $d/res"
    # Folders for API 30 and up hold what aapt 10 can't read.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  fi
  if [ -s "$d/R.txt" ]; then
    extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# aapt2's forms written in aapt's: id items, no format on android: attrs, @+id before use,
# fraction dimens, macros inlined, and a local attr for android:lStar.
find "$t/aarx" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
  s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g;
  s/(<attr name="android:[^"]*") format="[^"]*"/$1/g;
  s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
  s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
' {} +
find "$t/aarx" -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
macros=$(grep -rhs '<macro name=' "$t"/aarx/*/res/values/ || true)
if [ -n "$macros" ]; then
  MACROS="$macros" find "$t/aarx" -path '*/res/*' -name '*.xml' -exec perl -0pi -e '
    BEGIN { %m = $ENV{MACROS} =~ /<macro name="([^"]*)">([^<]*)<\/macro>/g }
    s/\s*<macro name="[^"]*">[^<]*<\/macro>//g;
    s/\@macro\/([\w.]+)/$m{$1}/g;
  ' {} +
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "${extra#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=ch.ralterex.polysim
EOF

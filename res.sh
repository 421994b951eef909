#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars (their classes into
# target/classes), compiles the app's and their resources with Debian's aapt, and writes the R classes and
# the resource package of each flavour that Robolectric loads.
set -e
t=target
rm -rf $t/aar; mkdir -p $t/aar $t/classes
S=""; pk=""
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename $f .aar); unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x META-INF/MANIFEST.MF 2>/dev/null || true
  [ -d $d/res ] || continue
  # aapt reads only its own dialect: ids as items, no formats on android: attrs, no forward @id references
  find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  S="$S -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
# each flavour (src/main alone is MN360; src/<flavour>/res overlays it) gets its resource package and, in
# target/flavours/<flavour>, the test_config.properties through which Robolectric loads it
for f in mn360 mts; do
  F=""; [ $f = mn360 ] || F="-S src/$f/res"
  J=$t/generated-sources/r; [ $f = mn360 ] || J=$t/r-$f; mkdir -p $J $t/flavours/$f/com/android/tools
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $F -S src/main/res $S $A --extra-packages ${pk#:} \
    -I /usr/share/android-framework-res/framework-res.apk -J $J -F $t/resources-$f.ap_
  { printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources-$f.ap_"
    if [ -d src/main/assets ]; then printf 'android_merged_assets=%s\n' "$PWD/src/main/assets"; fi; } > $t/flavours/$f/com/android/tools/test_config.properties
done

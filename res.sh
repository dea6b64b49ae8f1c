#!/bin/bash
# Unpacks the AAR dependencies and compiles the app's and the libraries' resources with Debian's aapt.
set -e
T=target
rm -rf $T/aarx $T/generated-sources/r; mkdir -p $T/aarx $T/generated-sources/r $T/classes $T/test-classes
S=(-S src/main/res); PKGS=()
for a in $T/aar/*.aar; do n=$(basename $a .aar); mkdir -p $T/aarx/$n; unzip -qo $a -d $T/aarx/$n
  case $n in *.monitor|*.espresso-idling-resource) D=$T/test-classes;; *) D=$T/classes;; esac
  [ -f $T/aarx/$n/classes.jar ] && unzip -qo $T/aarx/$n/classes.jar -d $D -x 'META-INF/*' 2>/dev/null
  if [ -d $T/aarx/$n/res ] && [ -n "$(ls $T/aarx/$n/res)" ]; then S+=(-S $T/aarx/$n/res); p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aarx/$n/AndroidManifest.xml | head -1); PKGS+=($p); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA" --no-version-vectors
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.neusoft.ihrss.shandong.linyi
EOP

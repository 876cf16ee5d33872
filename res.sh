#!/bin/bash
# Unpacks the AARs' classes next to ours and builds R and the resource APK with aapt.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res); P=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d $d ]; then
    unzip -qo $a -d $d
    # aapt reads the older resource syntax: <id> tags as items, android: attributes without a format
    [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # and wants an id declared (@+id) before it is referenced
    [ -d $d/res ] && find $d/res -name '*.xml' -not -path '*values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && P+=($p)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "com.vellenia.net:${P[*]}") -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=sjty.com.fengtengaromatherapy
P

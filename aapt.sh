#!/bin/bash
# Unpacked AARs: classes onto the class path, resources into R and one resource package.
set -e
T=target
mkdir -p $T/classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}/; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then res+=(-S "$d"res); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p $T/assets; cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
for d in $T/aar/*/; do [ -d "$d"assets ] && cp -r "$d"assets/. $T/assets/; done
# The shipped database, made from its readable SQL and named after the campaign id.
cid=$(sed -n 's/.*name="campaign_id">\([^<]*\)<.*/\1/p' src/main/res/values/strings.xml)
rm -f $T/assets/norrirex_db_$cid.sqlite; sqlite3 $T/assets/norrirex_db_$cid.sqlite < src/main/db/norrirex_db.sql
aapt package -f -m -A $T/assets --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk ${extra:+--extra-packages $extra} -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norrirex
P
# The CMS stand-in's TLS key, trust store and hosts file (target/cms), made once.
bash stubs/cms/keys.sh

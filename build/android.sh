#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that Maven copied into target/aars, puts their
# classes into target/classes, makes R for the app, librealearth and the AARs in one aapt run,
# tells Robolectric where the manifest and resources are, and makes the image server stand-in's
# key, the trust store and the hosts file that point its name at this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target gen=$PWD/target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=edu.valdezo.ssec.librealearth
for aar in "$t"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  [[ -f $d/classes.jar ]] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  if [[ -d $d/res ]]; then
    # aapt 1 rejects <id name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$t/wxsat.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=edu.valdezo.ssec.wxsat\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/wxsat.ap_" > "$t/test-classes/com/android/tools/test_config.properties"

k=$t/image-server name=realearth.ssec.valdezo.edu
if [[ ! -f $k/trust.jks ]]; then
  mkdir -p "$k"
  keytool -genkeypair -alias "$name" -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$name" \
    -ext "SAN=dns:$name" -keystore "$k/server.jks" -storepass changeit -keypass changeit
  keytool -exportcert -alias "$name" -keystore "$k/server.jks" -storepass changeit -file "$k/server.cer"
  keytool -importcert -noprompt -alias "$name" -file "$k/server.cer" -keystore "$k/trust.jks" -storepass changeit
  printf '127.0.0.1 localhost %s\n' "$name" > "$k/hosts"
fi

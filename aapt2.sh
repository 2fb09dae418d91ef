#!/usr/bin/env bash
# Links src/main/res into $2/app.apk against Debian's framework-res.apk ($1), keeping every id that
# R.java gives (R.java stays the project's R), and points Robolectric at the apk.
set -euo pipefail
framework=$1
out=$2
mkdir -p "$out/aapt" "$out/test-classes/com/android/tools"
awk '/static final class/ { type = $5 }
     /static final int/ { split($5, f, "[=;]"); print "com.david.bluetooth4demo:" type "/" f[1] " = " f[2] }' \
    src/main/java/com/david/bluetooth4demo/R.java > "$out/aapt/stable-ids.txt"
rm -f "$out/aapt/res.zip"
aapt2 compile --dir src/main/res -o "$out/aapt/res.zip"
aapt2 link -o "$out/app.apk" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --stable-ids "$out/aapt/stable-ids.txt" "$out/aapt/res.zip"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.david.bluetooth4demo
PROPS

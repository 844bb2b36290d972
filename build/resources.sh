#!/bin/sh
# Unpacks the AARs that Maven copied into target/aars, puts their jars on the class paths,
# patches their res for aapt v1 and makes R and resources.ap_ with Debian's aapt.
# Usage: resources.sh <target dir> <framework-res.apk>
set -e
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
cd "$target/aars"
rm -rf x; res=""; pkgs=""
for a in */*.aar; do
    d=x/$(basename "$a" .aar); mkdir -p "$d"; unzip -oq "$a" -d "$d"
    case $a in test/*) out=$target/test-classes;; *) out=$target/classes;; esac
    mkdir -p "$out"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -oq "$j" -d "$out" -x 'META-INF/*'
    done
    case $a in test/*) continue;; esac
    if [ -d "$d/res" ]; then
        # aapt v1 rejects <id> tags and redefined formats of android: attrs.
        find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" $res --extra-packages "${pkgs#:}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# Robolectric reads the app's manifest and resources from these three keys.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.hi.proxyserver.vpn.fast.master
PROPS

#!/bin/sh
# Unpacks the support library's AARs onto the class paths and makes R and the resource
# package with Debian's aapt. Run by Maven at generate-sources: build-res.sh <basedir> <build dir>
set -e
base=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out/aar-x"
mkdir -p "$out/aar-x" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res_args=""
pkgs=""
for scope in main test; do
    [ "$scope" = main ] && dest="$out/classes" || dest="$out/test-classes"
    for aar in "$out/aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        x="$out/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$x"
        for jar in "$x/classes.jar" "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        if [ "$scope" = main ]; then
            [ -d "$x/res" ] && res_args="$res_args -S $x/res"
            p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
            [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
        fi
    done
done
rm -rf "$out/classes/META-INF" "$out/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$base/src/main/res" $res_args --extra-packages "$pkgs" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.selredor.guardian_free
PROPS

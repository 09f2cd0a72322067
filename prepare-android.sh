#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and makes R and the resource APK with Debian's aapt.
set -e
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-libs $t/test-classes/com/android/tools $t/generated-sources/r

unpack() {
    for f in $1/*.aar; do
        d=$t/aar/$(basename $f .aar)
        mkdir -p $d
        unzip -qo $f -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            # Exit code 11: the jar holds nothing but META-INF (support-v4, an umbrella AAR).
            if [ -f $j ]; then unzip -qo $j -d $2 -x 'META-INF/*' || [ $? = 11 ]; fi
        done
    done
}
unpack $t/aars $t/classes
unpack $t/aars-test $t/test-libs

pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
res=$(for d in $t/aar/*/res; do if [ -d $d ]; then echo "-S $d"; fi; done)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages $pkgs -F $t/resources.ap_

# Robolectric finds the app's resources through this file on the test class path.
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=edu.garvenex.android.socialplan\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties

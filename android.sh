#!/usr/bin/env bash
# The Android build steps Maven has no plugin for (run by exec-maven-plugin in generate-sources): unpack the AARs into
# target/classes, compile and link the resources with Debian's aapt2 (R classes and target/resources.ap_ for
# Robolectric), write BuildConfig and build the JNI stand-in stubs/native-lib.c with gcc.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf $T/aar $T/res-zips "$GEN"
mkdir -p $T/aar $T/res-zips $T/classes "$GEN/com/ixdetix/unphone/st" $T/native

libs=()
pkgs=()
for a in $T/aars/*.aar; do
    name=$(basename "$a" .aar)
    d=$T/aar/$name
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o "$T/res-zips/$name.zip"
        libs+=(-R "$T/res-zips/$name.zip")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# The committed obtenor/com/expandablelib/R.java names these attr ids: the app's R keeps them.
cat > $T/stable-ids.txt <<EOF
com.ixdetix.unphone.st:attr/childLayout = 0x7f040083
com.ixdetix.unphone.st:attr/parentLayout = 0x7f040241
EOF
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${libs[@]}" -R $T/res-zips/app.zip --java "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    --stable-ids $T/stable-ids.txt

cat > "$GEN/com/ixdetix/unphone/st/BuildConfig.java" <<EOF
package com.ixdetix.unphone.st;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
EOF

gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" stubs/native-lib.c -o $T/native/libnative-lib.so

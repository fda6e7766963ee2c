#!/bin/bash
# Android part of the Maven build: unpacks each AAR and puts its classes.jar into target/classes, makes R for
# the app and for every library package with resources from one aapt run, packs the resource apk and
# tells Robolectric where the manifest, the resources and the package are.
set -e
target=$1; frameworkres=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); pkgs=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    # libraries built on the old support library are rewritten to androidx, as Android's build does
    unzip -p "$file" classes.jar > "$target/probe.jar"
    if unzip -p "$target/probe.jar" '*.class' | grep -aq 'android/support/'; then
      java -cp "$JETIFIER_CLASSPATH" "$base/src/build/Jetify.java" "$file" "$file.jetified" && mv "$file.jetified" "$file"
    fi
    unzip -qo "$file" -d "$aar"
    # Debian's aapt (API 29) reads neither <id> tags, formats on android: attributes nor ids used
    # in a layout before they are declared
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go to the test classes
mkdir -p "$target/test-classes"
for file in "$target"/test-aar/*.aar; do
  if [ ! -f "$target/aar/$(basename "$file")" ]; then
    unzip -p "$file" classes.jar > "$target/test.jar" && unzip -qo "$target/test.jar" -d "$target/test-classes"
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/app.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.velvozo
PROPS
# the stand-in servers' self-signed certificate, and the trust store the tests hand to the JVM
if [ ! -f "$target/standin.p12" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
    -ext "SAN=ip:127.0.0.1,dns:localhost,dns:member.company.example,dns:update.company.example,dns:company.example" \
    -storetype PKCS12 -keystore "$target/standin.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$target/standin.p12" -storepass changeit -file "$target/standin.crt"
  keytool -importcert -noprompt -alias server -file "$target/standin.crt" -storetype PKCS12 \
    -keystore "$target/truststore.p12" -storepass changeit
fi

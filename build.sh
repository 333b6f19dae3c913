#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar: unpacks their classes,
# links the app's and the libraries' resources with Debian's aapt, checks that the committed R.java
# keeps aapt's ids, and writes Robolectric's test config.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")"
T=$PWD/target
GEN=$T/generated-sources/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/assets"

res_args=() packages=()
for aar in "$T"/aar/*.aar; do
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  out=$T/classes
  [[ $pkg == androidx.test* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then
    # aapt1 quirks: <id/> tags, formats on android: attrs, and @id/ used before its @+id/.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+name="android:#<attr name="android:#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$GEN" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Every resource that the committed R.java names and aapt defines must keep R.java's number.
ids() {
  awk 'function num(s,  i, n) { if (s !~ /^0x/) return s + 0; s = tolower(substr(s, 3)); n = 0
         for (i = 1; i <= length(s); i++) n = n * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1
         return n }
       /static final class/ { type = $5 }
       /static final int [A-Za-z0-9_]+ *=/ { gsub(/[=;]/, " "); printf "%s.%s %.0f\n", type, $5, num($6) }' "$1" | sort
}
ids src/main/java/as/asac/colladovillalba/R.java > "$T/r-committed.txt"
ids "$GEN/as/asac/colladovillalba/R.java" > "$T/r-aapt.txt"
differ=$(join "$T/r-committed.txt" "$T/r-aapt.txt" | awk '$2 != $3')
if [ -n "$differ" ]; then
  echo "aapt's ids differ from R.java (name, R.java, aapt):"; echo "$differ"; exit 1
fi
rm "$GEN/as/asac/colladovillalba/R.java"

# The stub server's certificate (stubs/), which the test JVM trusts, and the names that it maps to
# this machine.
S=$T/stub
if [ ! -f "$S/trust.p12" ]; then
  mkdir -p "$S"
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.colladovillalba.es \
    -ext SAN=dns:www.colladovillalba.es,dns:www.aemet.es,dns:localhost,ip:127.0.0.1 \
    -keystore "$S/server.p12" -storetype PKCS12 -storepass stubpass -keypass stubpass
  keytool -exportcert -alias stub -rfc -file "$S/stub.crt" -keystore "$S/server.p12" -storetype PKCS12 -storepass stubpass
  keytool -importcert -noprompt -alias stub -file "$S/stub.crt" -keystore "$S/trust.p12" -storetype PKCS12 -storepass stubpass
fi
echo "127.0.0.1 www.colladovillalba.es www.aemet.es localhost" > "$S/hosts"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=as.asac.colladovillalba
CONFIG

#!/bin/bash
# Run from the pom (antrun, generate-sources) after dependency:copy-dependencies put every AAR in target/aar-files/.
# Unpacks AARs, puts their classes into target/classes, runs aapt (v1, Debian) -> R.java + target/resources.ap_,
# writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
FRAMEWORK_RES=$1
T=target; GEN=$T/generated-sources/r; CLS=$T/classes; APPRES=$T/app-res
mkdir -p "$GEN" "$CLS" "$T/aars" "$T/test-classes/com/android/tools"

# aapt v1 has no 'navigation' resource type: compile res/navigation/*.xml as res/xml/*.xml,
# rewrite @navigation/ references, and add R.navigation back after aapt (see end).
rm -rf "$APPRES"; cp -r src/main/res "$APPRES"
NAV=()
if [ -d "$APPRES/navigation" ]; then
  mkdir -p "$APPRES/xml"
  for f in "$APPRES"/navigation/*.xml; do NAV+=("$(basename "$f" .xml)"); mv "$f" "$APPRES/xml/"; done
  rmdir "$APPRES/navigation"
  { grep -rl '@navigation/' "$APPRES" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
python3 fixres.py "$APPRES"

RES=(); PKGS=()
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  # AAR code goes straight into target/classes (=> compile and test class path)
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$CLS"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLS"; done
  if [ -d "$d/res" ]; then
    # Debian's framework-res.apk is API 29: drop resource dirs qualified for API 30+
    find "$d/res" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]\(-.*\)?$' -exec rm -rf {} +
    python3 fixres.py "$d/res"
    RES+=(-S "$d/res")
  fi
  # every library with a non-empty R.txt gets its own R class
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
  fi
done
# test-only AARs (androidx.test:monitor from Robolectric, ...): classes only, into target/test-classes
for a in $T/aar-test-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
rm -f "$CLS/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$APPRES" "${RES[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T"
# library R classes: only their own symbols (aapt --extra-packages would copy the whole app R into each)
python3 rgen.py "$T/R.txt" "$GEN" "${PKGS[@]}"

# re-create R.navigation.<name> (same ids as R.xml.<name>) in the app's R
if [ ${#NAV[@]} -gt 0 ]; then
  R=$GEN/com/syrano/kiduthapp/R.java
  body=""
  for n in "${NAV[@]}"; do
    id=$(awk -v n="$n" '/public static final class xml \{/{f=1} f && $0 ~ " "n"=" {sub(/.*=/,""); sub(/;.*/,""); print; exit}' "$R")
    body+="        public static final int $n=$id;\n"
  done
  sed -i "0,/^public final class R {/s//public final class R {\n    public static final class navigation {\n$body    }/" "$R"
fi

B=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_resources=$B/$APPRES
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.syrano.kiduthapp
P

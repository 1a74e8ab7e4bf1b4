#!/usr/bin/env bash
# Runs in generate-sources (antrun), after dependency:copy-dependencies put the AARs of the closure
# in target/aar (compile + runtime scope) and target/aar-test (test scope, e.g. androidx.test:monitor).
#  - each X.aar is unzipped to X/ once; its res/ is patched where aapt v1 differs from aapt2
#  - classes.jar and libs/*.jar -> target/classes (target/test-classes for test AARs), so javac,
#    kotlinc and surefire see them; META-INF/*.kotlin_module are renamed per AAR so that two Kotlin
#    AARs cannot overwrite each other's
#  - aapt (v1, Debian) links src/main/res + every main AAR's res against framework-res.apk into
#    target/resources.ap_ (for Robolectric) and writes R.java for the manifest package, for the
#    app's second package and for every AAR package that has resources: same ids, final fields.
set -euo pipefail
BASE=${1:-.}
T=${2:-$BASE/target}
APP_PKGS=com.syderia.rnine          # R classes besides the manifest's package (':'-separated)
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}

res=()
pkgs=$APP_PKGS

# unpack AARs of dir $1 into class dir $2; collect res dirs and R packages when $3 = main
take_aars() {
  local dir=$1 classes=$2 kind=$3 aar name d j m
  mkdir -p "$classes/META-INF"
  for aar in "$dir"/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$dir/$name
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; unzip -qo "$aar" -d "$d"
      # AARs are made for aapt2: aapt v1 knows no <id name=".."/>, refuses a format on framework
      # attrs, and wants an id declared (@+id) before a file may say @id/ of it
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
          -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
          -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
        find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -x 'META-INF/*' -d "$classes" 2>/dev/null || unzip -qo "$j" -d "$classes"
      for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null); do
        unzip -p "$j" "$m" > "$classes/META-INF/$name-$(basename "$m")"
      done
    done
    [ "$kind" = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
  done
}
take_aars "$T/aar" "$T/classes" main
take_aars "$T/aar-test" "$T/test-classes" test

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$pkgs"
echo "android-prepare: $(( ${#res[@]} / 2 )) AAR res dirs; R classes for the manifest package and $pkgs"

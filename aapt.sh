#!/usr/bin/env bash
# The Android build steps that Maven has no plug-in for (run by the pom in generate-sources):
# unpacks the AARs that target/aar and target/aar-test hold, puts their classes into target/classes
# (test ones into target/test-classes), links the app's and the AARs' resources with Debian's aapt
# into R.java and target/resources.ap_, and tells Robolectric where these are.
set -euo pipefail
t=$PWD/target
gen=$t/generated-sources/r
rm -rf "$t/aar-x" "$gen"
mkdir -p "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for kind in aar aar-test; do
  out=$t/classes
  [ $kind = aar-test ] && out=$t/test-classes
  for f in "$t/$kind"/*.aar; do
    x=$t/aar-x/$(basename "$f" .aar)
    mkdir -p "$x"
    (cd "$x" && jar xf "$f")
    if [ -f "$x/classes.jar" ]; then (cd "$out" && jar xf "$x/classes.jar"); fi
    [ $kind = aar ] && [ -d "$x/res" ] || continue
    # aapt v1 rejects three aapt2-era forms; rewrite them in the extracted copies.
    find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$x/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res+=(-S "$x/res")
    if [ -f "$x/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"); fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.norronix.cricketphotosuit
PROPS

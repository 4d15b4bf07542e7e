#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and runs Debian's aapt over the app's
# resources and the libraries' ones: R classes go to generated-sources/r, the resource apk and
# Robolectric's test_config.properties to the build directory.  Called by Maven (generate-sources).
set -euo pipefail
out=${1:?build directory}
base=$(cd "$(dirname "$0")/.." && pwd)
aars="$out/aars"
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/android" "$out/generated-sources/r"

main_list=$(tr ':' '\n' < "$out/aar-main.txt" | sed '/^$/d')
test_list=$(tr ':' '\n' < "$out/aar-test.txt" | sed '/^$/d')

stamp="$aars/.list"
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$main_list$test_list" ]; then
  rm -rf "$aars"; mkdir -p "$aars"
  n=0
  for aar in $test_list; do
    n=$((n + 1))
    dir="$aars/$(printf %03d $n)-$(basename "$aar" .aar)"
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if grep -qxF "$aar" <<<"$main_list"; then dest="$out/classes"; touch "$dir/.main"; else dest="$out/test-classes"; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    # aapt2-only forms that Debian's aapt v1 does not read
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    fi
  done
  printf '%s' "$main_list$test_list" > "$stamp"
fi

res_args=(-S "$base/src/main/res")
pkgs=()
for dir in "$aars"/*/; do
  [ -f "$dir/.main" ] || continue
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" com.iflytts.codec | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" --output-text-symbols "$out/android" -F "$out/android/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/android/resources.ap_
android_custom_package=com.my.peiyinapp
PROPS

#!/usr/bin/env bash
# Unpacks the Android libraries that Maven fetched into target/android/deps, merges their classes
# into one jar for javac, kotlinc and Robolectric, and runs Debian's aapt over the app's and the
# libraries' resources (R.java for every package, and resources.ap_ for Robolectric).
set -euo pipefail
top=$(pwd)
out=$top/target/android
rm -rf "$out/aar" "$out/classes" "$out/gen" "$out/config"
mkdir -p "$out/aar" "$out/classes" "$out/gen" "$out/config/com/android/tools"
packages=()
resdirs=()
for aar in "$out"/deps/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
  if [ -d "$dir/res" ]; then
    # aapt 1 refuses three aapt 2 forms: bare <id/> items, format on android: attrs, and "@id/ refs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")\s*format="[^"]*"#\1#g' \
      -e 's#(<attr)\s*format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
    find "$dir/res" -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    resdirs+=(-S "$dir/res")
  fi
done
for jar in "$out"/deps/*.jar; do
  case $(basename "$jar") in kotlin-*|annotations-13.0.jar) continue ;; esac
  unzip -q -o "$jar" -d "$out/classes"
done
rm -f "$out"/classes/META-INF/*.{MF,SF,RSA,DSA}
(cd "$out/classes" && jar cf "$out/libraries.jar" .)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$out/gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" -A src/main/assets --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.zalratec.joint.edit
PROPS

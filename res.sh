#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (target/aar-test for the tests' own) onto the
# class path, then runs Debian's aapt over the app's res and theirs: R for the app and for every
# library package, and the resources apk that Robolectric loads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x generated-sources/r classes test-classes
res=() packages=()
for aar in aar-test/*.aar; do
  name=$(basename "$aar" .aar) && dir=aar-x/$name && into=test-classes
  [ -e "aar/$name.aar" ] && into=classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do unzip -qo "$jar" -d "$into"; done
  [ "$into" = classes ] || continue
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  [ -d "$dir/res" ] || continue
  # aapt 1 refuses <id name=".."/>, a format on an android: attr, and @id/x before its @+id/x.
  find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
  mkdir -p "$dir/res/values"
  { echo '<resources>'; { grep -rhoE '@\+id/\w+' "$dir/res" --include='*.xml' || true; } | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > "$dir/res/values/aapt-ids.xml"
  res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")"

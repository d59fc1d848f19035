#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class paths, links the app's and the AARs' resources with Debian's aapt into
# target/aapt/resources.ap_ and the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aar-res" "$T/generated-sources/r" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools"
res_args=() later=() packages=()
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in "$T"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); dir=$T/aar-x/$name
        [ $scope = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        rm -rf "$out/META-INF"
        [ $scope = main ] || continue
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        # The old support library's res/ redeclares androidx's attrs: only its classes are used.
        case $name in com.android.support.*) continue ;; esac
        [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ] || continue
        res=$T/aar-res/$name
        (cd "$dir/res" && find . -type f) | while read -r f; do
            mkdir -p "$(dirname "$res/$f")"
            case $f in
                *.xml) sed -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                           -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
                           -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' \
                           -e 's/"@id\//"@+id\//g' "$dir/res/$f" > "$res/$f" ;;
                *) cp "$dir/res/$f" "$res/$f" ;;
            esac
        done
        case $name in androidx.*) res_args+=(-S "$res") ;; *) later+=(-S "$res") ;; esac
    done
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.nordevo.crazysnapphoto$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${later[@]}" \
    -A src/main/assets -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.nordevo.crazysnapphoto
EOF

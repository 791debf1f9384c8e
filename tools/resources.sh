#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class path and runs Debian's aapt over the app's and the
# libraries' resources: it writes R (target/generated-sources/r), the resource apk that
# Robolectric loads (target/resources.ap_) and Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits 11 for a jar that holds nothing but its manifest
            [ ! -e "$jar" ] || unzip -q -o "$jar" -d "$target/classes" || [ $? -eq 11 ]
        done
    fi
    # androidx.core's resources clash with support-compat's: its classes alone are used.
    case "$name" in androidx.core.core-1.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        res_args+=(-S "$dir/res")
        packages+=("$pkg")
    fi
done
# res/values/public.xml pins each drawable and xml resource that com.lantavel.resources.DrawableIds
# or KeyboardResourceIds names to the id given there; it is regenerated from the files present.
ids() { # $1 = type, $2 = table, $3.. = resource files
    local type=$1 table=$base/src/main/java/com/lantavel/resources/$2.java; shift 2
    for f in "$@"; do
        [ -e "$f" ] || continue
        name=$(basename "$f"); name=${name%%.*}
        id=$(sed -n "s/.*int $name *= *\([0-9]*\);.*/\1/p" "$table")
        [ -n "$id" ] && printf '    <public type="%s" name="%s" id="0x%08x" />\n' "$type" "$name" "$id"
    done | sort -u
}
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    ids drawable DrawableIds "$base"/src/main/res/drawable*/*
    ids xml KeyboardResourceIds "$base"/src/main/res/xml/*
    echo '</resources>'
} > "$target/public.xml"
cmp -s "$target/public.xml" "$base/src/main/res/values/public.xml" || cp "$target/public.xml" "$base/src/main/res/values/public.xml"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
# The sticker package that the tests install (src/test/sticker-package).
sticker=$base/src/test/sticker-package
aapt package -f -M "$sticker/AndroidManifest.xml" -S "$sticker/res" -A "$sticker/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/test-classes/sticker-test.apk"

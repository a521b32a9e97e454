#!/bin/bash
# Unpacks each AAR that Maven copied to target/aars (classes into target/classes, res for aapt),
# then links the resources with aapt: R classes into target/generated-sources/r and the resource
# table into target/resources.ap_, which Robolectric loads (test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-res $T/generated-sources/r
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads ids only as <item type="id"/>.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${EXTRA:+--extra-packages "$EXTRA"} -F $T/resources.ap_
# The app's R.java is the hand-written one in src/main/java; public.xml keeps its ids.
rm -f $T/generated-sources/r/com/brimemex/projectt/R.java

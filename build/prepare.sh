#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res for aapt),
# then runs Debian's aapt: the R classes and the resource package Robolectric loads.
set -euo pipefail
out=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar" "$out/generated-sources/r"
resdirs=() ; pkgs=com.umeng.umcrash
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null || true; done
    # This aapt reads ids only as <item type="id">.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
# assets/areas_v1.db (the area tree that Wellenia copies and AreaDb reads) is built from its SQL
# text when missing or older than it.
sql="$root/src/main/sql/areas_v1.sql" ; areadb="$root/src/main/assets/areas_v1.db"
if [ ! -f "$areadb" ] || [ "$sql" -nt "$areadb" ]; then
  mkdir -p "$root/src/main/assets" && rm -f "$areadb.$$"
  sqlite3 "$areadb.$$" < "$sql" && mv -f "$areadb.$$" "$areadb"
fi
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$out/generated-sources/r" --extra-packages "$pkgs" -F "$out/resources.ap_"

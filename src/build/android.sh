#!/bin/bash
# Puts the AAR dependencies on the class paths and makes R and the resource package with Debian's aapt.
# Called by Maven (generate-sources) with the framework-res.apk to link against.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar
res=()
packages=()
for aar in $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  classes=$T/test-classes
  [ -f $T/aars/main/$name.aar ] && classes=$T/classes
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $classes
    done
    # aapt1 does not take <id name=...> in values.
    [ -d "$dir/res" ] && grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  fi
  if [ "$classes" = $T/classes ] && [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$1" \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages $extra} -J $T/generated-sources/r -F $T/resources.ap_

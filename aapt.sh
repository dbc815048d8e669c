#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their classes in
# target/classes, and makes R and target/resources.ap_ with aapt. $1: the framework-res.apk to link against.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $t/classes; fi
  done
  if [ -d $d/res ]; then
    # aapt v1 does not know the <id name="..."/> tag.
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g'
    res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

#!/bin/bash
# Build step run by Maven at generate-sources:
# 1. copies src/main/java, less the files named in build/left-out.txt, to target/src (both compilers read it);
# 2. unpacks the AARs that maven-dependency-plugin copied to target/aar-files (classes into target/classes,
#    on every class path; res/ beside the app's);
# 3. compiles the app's resources with theirs through Debian's aapt (aapt1, framework-res.apk of API 29):
#    R classes for every package and target/resources.ap_ for Robolectric. The seds make newer AAR
#    resources acceptable to aapt1.
set -e
t=${1:-target}
cd "$(dirname "$0")/.."; t=$(realpath -m --relative-to=. "$t")
rm -rf $t/src $t/aar $t/res-aar $t/generated-sources/r $t/classes $t/test-classes; mkdir -p $t/src $t/aar $t/res-aar $t/generated-sources/r $t/classes
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > $t/all-sources.txt
grep -v '^\s*\(#\|$\)' ${LEFT_OUT:-build/left-out.txt} | sort > $t/left-out.sorted || true
printf '%s\n' ${INCLUDE:-} | sort > $t/force-include.txt   # INCLUDE="a.kt b.java": build these although listed
comm -23 $t/left-out.sorted $t/force-include.txt > $t/left-out.final
comm -23 $t/all-sources.txt $t/left-out.final > $t/included.txt
tar -C src/main/java -cf - -T $t/included.txt | tar -C $t/src -xf -
args=(); pk=()
for f in $t/aar-files/*.aar; do
  n=$(basename $f .aar); d=$t/aar/$n
  mkdir -p $d && (cd $d && unzip -qo $OLDPWD/$f)
  (cd $t/classes && unzip -qo $OLDPWD/$d/classes.jar -x 'META-INF/MANIFEST.MF')
  for j in $d/libs/*.jar; do [ -f $j ] && (cd $t/classes && unzip -qo $OLDPWD/$j -x 'META-INF/MANIFEST.MF'); done
  [ -d $d/res ] || continue
  cp -r $d/res $t/res-aar/$n
  args+=(-S $t/res-aar/$n)
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
find $t/res-aar -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g; s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
find $t/res-aar -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages $(IFS=:; echo "cynelia.com.occasio:${pk[*]}")
# Robolectric finds the app through this file on the test class path.
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=cynelia.com.app
END

#!/usr/bin/env bash
# Run by the Maven build (generate-sources): the AARs' classes onto the class paths, R and the
# resource package by aapt, the JNI library by gcc, and the resource config Robolectric reads.
# Env: T (target dir), B (project dir), JH (java home), FRAMEWORK (framework-res.apk).
set -e
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
for f in $T/aar-files/*.aar; do
  n=$(basename $f .aar); d=$T/aar/$n
  [ -d $d ] && continue
  mkdir -p $d; unzip -qo $f -d $d
  case $n in androidx.test*) dest=$T/test-classes;; *) dest=$T/classes;; esac
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $dest -x 'META-INF/*'; fi
done
S=''; X=''
for d in $T/aar/*; do
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"; X="${X:+$X:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M $B/src/main/AndroidManifest.xml -S $B/src/main/res $S \
  -A $B/src/main/assets -I $FRAMEWORK --extra-packages $X -J $T/generated-sources/r -F $T/resources.ap_
gcc -shared -fPIC -O2 -I$JH/include -I$JH/include/linux $B/src/main/jni/CRC16Check.c -o $T/native/libCRC16Check.so
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.meltenia.publicLock\n' \
  $T/resources.ap_ $B/src/main/AndroidManifest.xml $B/src/main/assets > $T/test-classes/com/android/tools/test_config.properties

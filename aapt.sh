# Unpacks the aars into target/classes, makes R and the resources with aapt, compiles R.
set -e
cd target
mkdir -p classes gen
res=() pkgs=()
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages $(IFS=:; echo "${pkgs[*]}") -F resources.ap_
javac -d classes $(find gen -name '*.java')

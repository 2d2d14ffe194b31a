#!/bin/sh
# Android half of the build; run before `mvn test`. Needs: apt-get install aapt android-framework-res unzip
# 1. Resolves the deps of pom profile "app" the Gradle way: per group:artifact the version pinned in
#    dependencyManagement, else the highest one referenced; fetched as aar when its pom says so.
# 2. Unzips jars and AAR classes into target/classes (test-scope AARs into target/test-classes).
# 3. Links res/ of the app and of every AAR with aapt 1, compiles R, and points Robolectric at them.
# 4. Writes the view bindings of the app's layouts into target/generated-sources/viewbinding.
set -eu
cd "$(dirname "$0")"
T=$PWD/target D=org.apache.maven.plugins:maven-dependency-plugin:3.8.1 C=target/test-classes/com/android/tools
[ -f $C/test_config.properties ] && [ -z "$(find pom.xml prep.sh ViewBindingGen.java src/main -newer $C/test_config.properties)" ] && exit
rm -rf "$T/aar" "$T/gen"; mkdir -p "$T/aar" "$T/gen" "$T/classes" $C
mvn -B -q -Papp org.apache.maven.plugins:maven-help-plugin:3.5.1:evaluate -Dexpression=settings.localRepository \
  -Doutput="$T/repo.txt" $D:tree -Dverbose -DoutputFile="$T/tree.txt"; LR=$(cat "$T/repo.txt")
awk 'match($0, /[[:alnum:]_.-]+:[[:alnum:]_.-]+:(jar|aar):[^: ]+:(compile|runtime|test)/) { c = substr($0, RSTART, RLENGTH)
  print NR ":" c ":" ($0 ~ /managed from/) ":" (c !~ /:test$/) }' "$T/tree.txt" | grep -v '^[0-9]*:org\.jetbrains' |
  sort -t: -k2,3 -k8,8n -k7,7n -k5,5V | awk -F: '{ k = $2 ":" $3; if (!(k in i) || $1 < i[k]) i[k] = $1
    v[k] = $5; m[k] = $8; if ($4 == "aar") t[k] = 1 }
    END { for (k in v) print i[k] ":" k ":" v[k] ":" (k in t ? "aar" : "jar") ":" (m[k] ? "main" : "test") }' |
  sort -n | cut -d: -f2- > "$T/deps.txt"
X="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>" DEPS="" S="" P=""
while IFS=: read g a v t s; do
  f=$LR/$(echo "$g" | tr . /)/$a/$v/$a-$v
  if [ "$t" = jar ] && grep -qs '<packaging>aar' "$f.pom"; then t=aar; fi
  [ "$s$t" = testjar ] && continue                 # test jars are on Maven's own class path
  DEPS="$DEPS<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>$X</dependency>"
  echo "$f.$t $s"
done < "$T/deps.txt" > "$T/files.txt"
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencies>$DEPS</dependencies></project>" > "$T/flat.xml"
mvn -B -q -f "$T/flat.xml" $D:resolve
while read f s; do
  out=$T/classes; [ "$s" = test ] && out=$T/test-classes
  case $f in
    *.jar) unzip -qo "$f" -d "$out" ;;
    *.aar) d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$out"; done
      [ "$s" = main ] && [ -d "$d/res" ] || continue
      S="$S -S $d/res" P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
      # aapt2-only idioms that aapt 1 rejects: <id name=..>, format= on android: attrs, forward @id refs
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} + ;;
  esac
done < "$T/files.txt"
[ ! -d src/main/assets ] || S="-A src/main/assets $S"     # Robolectric reads assets from the .ap_ only
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" --extra-packages "${P#:}" -F "$T/app.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
rm -rf "$T/generated-sources/viewbinding"
java ViewBindingGen.java src/main/res com.telleza.hongpingguo "$T/generated-sources/viewbinding" src/main/java
cat > $C/test_config.properties <<P
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.telleza.hongpingguo
P

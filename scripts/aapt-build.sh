#!/usr/bin/env bash
# Compile app + AAR resources with aapt (v1, Debian package "aapt"):
#  - R.java for the app package and for every AAR package that has resources (--extra-packages)
#  - a resource APK (resources.arsc + compiled manifest + res/) that Robolectric loads.
# Inputs (env): APP_MANIFEST APP_RES APP_ASSETS AAR_DIR R_GEN_DIR RES_APK ANDROID_JAR
set -euo pipefail
: "${APP_MANIFEST:?}" "${APP_RES:?}" "${AAR_DIR:?}" "${R_GEN_DIR:?}" "${RES_APK:?}" "${ANDROID_JAR:?}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$ANDROID_JAR" ] || { echo "framework not found: $ANDROID_JAR" >&2; exit 1; }

res_args=(-S "$APP_RES")            # app first: leftmost -S wins on duplicates
pkgs=()
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res_args+=(-S "$d/res")
  fi
  # an R class is needed for every library whose R.txt is non-empty
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# Debian's framework-res.apk is API 29: resource dirs qualified -v30 and above may use framework
# attrs/colors aapt cannot resolve (android:lStar, @android:color/system_*) -> drop them from the
# AAR copies (runtime then uses the unqualified variants)
FRAMEWORK_API=${FRAMEWORK_API:-29}
for r in "${res_args[@]:2}"; do
  [ "$r" = -S ] && continue
  for q in "$r"/*-v[0-9]*; do
    [ -d "$q" ] || continue
    v=${q##*-v}
    if [[ $v =~ ^[0-9]+$ ]] && [ "$v" -gt "$FRAMEWORK_API" ]; then rm -rf "$q"; fi
  done
done
# AARs are built for aapt2: make their res/ palatable to aapt v1 (idempotent, in place)
aar_res=("${res_args[@]:2}")
if [ ${#aar_res[@]} -gt 0 ]; then
  perl "$(dirname "$0")/aapt1-compat.pl" $(printf '%s\n' "${aar_res[@]}" | grep -v '^-S$')
fi
# the app's sources also import R as com.fennorio.Adoddle and com.soldebex.pdf.tools; the first
# commit's androidx/cardview/R.java and androidx/lifecycle/runtime/R.java keep their literal ids
# (pinned in res/values/public.xml), so no R is generated for those two packages
pkgs+=(com.fennorio.Adoddle com.soldebex.pdf.tools)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'androidx.cardview\|androidx.lifecycle.runtime' | sort -u | paste -sd: -)

rm -rf "$R_GEN_DIR"; rm -f "$RES_APK"; mkdir -p "$R_GEN_DIR" "$(dirname "$RES_APK")"

# framework attrs newer than the -I framework (android:lStar ...) -> tiny stub "android" package
# with their real ids (taken from the AARs' R.txt), added as a second -I
work=$(dirname "$RES_APK")/aapt-work; rm -rf "$work"; mkdir -p "$work"
aapt dump resources "$ANDROID_JAR" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$work/known-attrs.txt"
stub_args=()
n=$(perl "$(dirname "$0")/framework-stub.pl" "$work/known-attrs.txt" "$work/stub" "$AAR_DIR"/*/R.txt)
if [ "$n" -gt 0 ]; then
  aapt package -f -x -M "$work/stub/AndroidManifest.xml" -S "$work/stub/res" -F "$work/framework-stub.apk"
  stub_args=(-I "$work/framework-stub.apk")
fi
# res/values/public.xml pins attr away from type 0x01: pin every other type too
python3 "$(dirname "$0")/aapt-type-pins.py" "$work/type-pins/values/type-pins.xml" "$APP_RES" $(printf '%s\n' "${aar_res[@]}" | grep -v '^-S$')
res_args+=(-S "$work/type-pins")
set -x
aapt package -f -m \
  -M "$APP_MANIFEST" \
  -I "$ANDROID_JAR" "${stub_args[@]}" \
  "${res_args[@]}" \
  --auto-add-overlay \
  ${APP_ASSETS:+$([ -d "$APP_ASSETS" ] && echo -A "$APP_ASSETS")} \
  --no-version-vectors \
  --extra-packages "$extra" \
  -J "$R_GEN_DIR" \
  -F "$RES_APK" > "$work/aapt.log" 2>&1 && rc=0 || rc=$?
set +x
# the stub's ids lie past the API 29 attr table: libandroidfw warns once per lookup, harmless
grep -v 'is beyond type entryCount\|entry count inconsistent' "$work/aapt.log" >&2 || true
exit $rc

#!/usr/bin/env bash
# Builds the native stand-ins: every stubs/native/lib<name>.c becomes <OUT>/lib<name>.so, linked with
# the shared sources in stubs/native/common/*.c. usage: native-build.sh SRC_DIR OUT_DIR JAVA_HOME
set -euo pipefail
src=$1 out=$2 jhome=$3
mkdir -p "$out"
[ -d "$src" ] || exit 0
common=("$src"/common/*.c)
[ -e "${common[0]}" ] || common=()
for c in "$src"/lib*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  if [ ! -f "$out/$name.so" ] || [ -n "$(find "$src" -name '*.[ch]' -newer "$out/$name.so")" ]; then
    gcc -shared -fPIC -O2 -Wall -I"$jhome/include" -I"$jhome/include/linux" -I"$src/common" \
      -o "$out/$name.so" "$c" "${common[@]}" -lpthread
  fi
done

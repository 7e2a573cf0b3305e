#!/usr/bin/env bash
# Compiles every Java file at once, excluded ones too, and lists the compiler's errors grouped by file.
# Usage: tools/compile-errors.sh [build-dir] [path-filter]
#   build-dir    where to build (default target-errors), so it runs beside a normal build
#   path-filter  only list files whose path contains this (e.g. business/login)
set -uo pipefail
cd "$(dirname "$0")/.."
DIR=${1:-target-errors}
FILTER=${2:-}
LOG=$DIR.log
mvn -B -Perrors -Dbuild.dir="$PWD/$DIR" compile > "$LOG" 2>&1
python3 - "$LOG" "$FILTER" "$PWD/" <<'PY'
import re, sys, collections
log, filt, base = sys.argv[1], sys.argv[2], sys.argv[3]
errs = collections.OrderedDict()
cur = None
for line in open(log, encoding='utf-8', errors='replace'):
    m = re.match(r'\[ERROR\] (/\S+\.(?:java|kt)):\[(\d+),(\d+)\] (.*)', line)
    if m:
        f = m.group(1).replace(base, '')
        cur = (f, int(m.group(2)), m.group(4).strip())
        errs.setdefault(f, []).append([cur[1], cur[2]])
        continue
    m = re.match(r'\s+(symbol|location):\s+(.*)', line)
    if m and cur:
        errs[cur[0]][-1][1] += '  [' + m.group(2).strip() + ']'
files = [f for f in errs if filt in f]
total = sum(len(errs[f]) for f in files)
for f in files:
    print(f'{f}: {len(errs[f])} errors')
    for ln, msg in errs[f]:
        print(f'    {ln}: {msg}')
print(f'== {total} errors in {len(files)} files')
PY

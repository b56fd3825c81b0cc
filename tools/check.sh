#!/usr/bin/env bash
# Compile-check for developers: javac over ALL Java sources (src/main/java without the piece files, stubs/java,
# the generated R), ignoring the ledger, against the full class path; prints the errors of the files under the
# path prefixes given (all errors without arguments) and a count of failing files.
# Needs one `mvn -o generate-sources` (or any build) first. usage: tools/check.sh [path-prefix ...]
set -uo pipefail
cd "$(dirname "$0")/.."
T=target
[ -f $T/cp.txt ] || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=$T/cp.txt -Dmdep.includeScope=compile >/dev/null
OUT=$(mktemp -d); LIST=$OUT/sources.txt
{ find src/main/java stubs/java -name '*.java' | grep -vE '\.[0-9]+\.java$'; find $T/generated-sources/r -name '*.java'; } > "$LIST"
javac -d "$OUT/classes" -cp "$(cat $T/cp.txt):$T/aar-classes:$T/kt-classes" -processorpath "$(tr ':' '\n' < $T/cp.txt | grep lombok | head -1)" \
  -encoding UTF-8 -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -J-Xmx4g @"$LIST" > "$OUT/log.txt" 2>&1
python3 - "$OUT/log.txt" "$@" <<'PY'
import re, sys
log, prefixes = open(sys.argv[1]).read().splitlines(), sys.argv[2:]
blocks, cur = [], None
for line in log:
    m = re.match(r'^(\S+\.java):\d+: (error|warning):', line)
    if m:
        cur = [m.group(1), m.group(2), [line]]; blocks.append(cur)
    elif cur is not None and not re.match(r'^\d+ (errors?|warnings?)$', line):
        cur[2].append(line)
errs = [b for b in blocks if b[1] == 'error' and (not prefixes or any(b[0].startswith(p) for p in prefixes))]
for b in errs: print('\n'.join(b[2]))
print(f"check: {len(errs)} errors in {len(set(b[0] for b in errs))} files (of {len(set(b[0] for b in blocks if b[1]=='error'))} failing files in the tree)")
PY
rm -rf "$OUT"

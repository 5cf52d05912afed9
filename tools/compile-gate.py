"""Fails the build when ecj reports an error in a file that tools/not-compiling.txt does not name,
or when a file that it names compiles: the list only shrinks."""
import os
import re
import sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
listed = set()
with open(os.path.join(root, "tools", "not-compiling.txt"), encoding="utf-8") as f:
    for line in f:
        line = line.strip()
        if line and not line.startswith("#"):
            listed.add(line)
failing = set()
with open(os.path.join(root, "target", "ecj.log"), encoding="utf-8", errors="replace") as f:
    for line in f:
        m = re.match(r"\d+\. ERROR in (.*?) \(at line \d+\)", line)
        if m:
            failing.add(os.path.relpath(m.group(1), root))
new = sorted(failing - listed)
fixed = sorted(listed - failing)
for path in new:
    print("compile error in a file not in tools/not-compiling.txt: " + path)
for path in fixed:
    print("compiles now, take it off tools/not-compiling.txt: " + path)
print("compile gate: %d files with errors, all listed" % len(failing) if not new and not fixed else "")
sys.exit(1 if new or fixed else 0)

"""Rewrites what aapt 10 can't read in the AARs' values files: <id> items, formats given to
android: attributes, and attributes that a declare-styleable names twice."""
import re
import sys

for path in sys.argv[1:]:
    with open(path, encoding="utf-8") as f:
        text = f.read()
    fixed = re.sub(r"<id name=", '<item type="id" name=', text)
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)

    def dedupe(match):
        seen = set()

        def keep(attr):
            name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)

        return re.sub(r"<attr\b[^>]*?/>", keep, match.group(0))

    fixed = re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, fixed, flags=re.S)
    if fixed != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(fixed)

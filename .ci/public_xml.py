#!/usr/bin/env python3
"""Writes <out>/values/public.xml (and ids.xml for the ids it pins): pins every resource shipped in
src/main/res to its value in R.java, so that the ids aapt gives are those the committed R class holds.
The build runs it before aapt and hands <out> to aapt as a second resource folder."""
import glob, os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, "target", "public-res")
r = open(os.path.join(root, "src/main/java/com/allevel/zhibo/app/R.java"), encoding="utf-8").read()
values = {}
for kind, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", r, re.S):
    for name, val in re.findall(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", body):
        values[(kind, name)] = int(val, 0)

shipped = set()
res = os.path.join(root, "src/main/res")
for path in glob.glob(os.path.join(res, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    name = os.path.basename(path).split(".")[0]
    if folder != "values":
        shipped.add((folder, name))
    text = open(path, encoding="utf-8", errors="replace").read() if path.endswith(".xml") else ""
    shipped.update(("id", n) for n in re.findall(r'@\+id/(\w+)', text))
    if folder == "values":
        for tag, name in re.findall(r'<(string|color|dimen|style|string-array|integer-array|array|attr|bool|integer)\s+name="([\w.]+)"', text):
            kind = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            shipped.add((kind, name.replace(".", "_")))
        shipped.update(("id", n) for n in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text))
        for name in re.findall(r'<item\s+name="(\w+)"\s+type="id"', text):
            shipped.add(("id", name))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(shipped):
    if (kind, name) in values:
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, values[(kind, name)]))
lines.append("</resources>")
os.makedirs(os.path.join(out, "values"), exist_ok=True)
open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
ids = ['    <item type="id" name="%s" />' % n for kind, n in sorted(shipped) if kind == "id" and (kind, n) in values]
open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(ids) + "\n</resources>\n")

#!/usr/bin/env python3
"""Reads the project's R classes (src/main/java/net/pellania/**/R.java) and the R fields the code references.

Used by build/genres.py (writes res/ and adds missing R fields) and build/aaptbuild.py (public.xml at build time).
"""
import os
import re

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
SRC = os.path.join(ROOT, "src", "main", "java")

# type ids shared by every R class of the app (the R classes in the source use these for all their types)
TYPE_IDS = {"anim": 0x01, "animator": 0x02, "array": 0x03, "attr": 0x04, "bool": 0x05, "color": 0x06,
            "dimen": 0x07, "drawable": 0x08, "id": 0x09, "integer": 0x0a, "layout": 0x0c, "menu": 0x0e,
            "mipmap": 0x0f, "plurals": 0x10, "raw": 0x11, "string": 0x12, "style": 0x13, "xml": 0x15}

FIELD = re.compile(r"public\s+static\s+(?:final\s+)?int\s+(\w+)\s*(?:=\s*(0x[0-9a-fA-F]+|\d+))?\s*;")
ARRAY = re.compile(r"public\s+static\s+(?:final\s+)?int\[\]\s+(\w+)\s*=\s*(?:new\s+int\[\]\s*)?\{([^}]*)\}", re.S)
CLASS = re.compile(r"public\s+static\s+final\s+class\s+(\w+)\s*\{")


def r_files():
    out = {}
    for d, _, fs in os.walk(os.path.join(SRC, "net", "pellania")):
        if "R.java" in fs:
            p = os.path.join(d, "R.java")
            pkg = re.search(r"^package\s+([\w.]+)", open(p).read(), re.M).group(1)
            out[pkg + ".R"] = p
    return out


def nested_blocks(text):
    """yields (type, start, end) of each nested class body in an R.java (brace matched)."""
    for m in CLASS.finditer(text):
        depth, i = 1, m.end()
        while depth:
            c = text[i]
            if c == "{":
                depth += 1
            elif c == "}":
                depth -= 1
            i += 1
        yield m.group(1), m.end(), i - 1


def parse_r(path):
    """{type: {name: int | [ints]}}"""
    text = open(path).read()
    res = {}
    for t, s, e in nested_blocks(text):
        body = text[s:e]
        d = res.setdefault(t, {})
        attrs = res.get("attr", {})
        for m in FIELD.finditer(body):
            d[m.group(1)] = int(m.group(2), 0) if m.group(2) else 0
        for m in ARRAY.finditer(body):
            vals = []
            for v in m.group(2).replace("\n", " ").split(","):
                v = v.strip()
                if not v:
                    continue
                if v.startswith("attr."):
                    vals.append(attrs[v[5:]])
                else:
                    vals.append(int(v, 0))
            d[m.group(1)] = vals
    return res


def all_r():
    return {cls: parse_r(p) for cls, p in sorted(r_files().items())}


# ---------------------------------------------------------------- references in code
REF = re.compile(r"(?<![\w.])((?:[a-z_][\w]*\.)+R|[A-Za-z_]\w*)\.(anim|animator|array|attr|bool|color|dimen|drawable|id|integer|"
                 r"layout|menu|mipmap|plurals|raw|string|style|styleable|xml|font|interpolator|transition)\.(\w+)")
IMPORT_R = re.compile(r"^import\s+([\w.]+)\.R(?:\s+as\s+(\w+))?\s*;?\s*$", re.M)
PACKAGE = re.compile(r"^package\s+([\w.]+)", re.M)


def code_files():
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if (f.endswith(".java") or f.endswith(".kt")) and f != "R.java":
                yield os.path.join(d, f)


def references(rclasses):
    """{(rclass, type, name): [files]} for refs through the app's R classes."""
    refs = {}
    for p in code_files():
        text = open(p, encoding="utf-8", errors="replace").read()
        pm = PACKAGE.search(text)
        pkg = pm.group(1) if pm else ""
        alias = {}
        for m in IMPORT_R.finditer(text):
            alias[m.group(2) or "R"] = m.group(1) + ".R"
        if "R" not in alias and pkg + ".R" in rclasses:
            alias["R"] = pkg + ".R"
        for m in REF.finditer(text):
            q, t, n = m.groups()
            if "." in q:
                cls = q
            elif q in alias:
                cls = alias[q]
            else:
                continue
            if cls not in rclasses:
                continue
            refs.setdefault((cls, t, n), []).append(os.path.relpath(p, SRC))
    return refs

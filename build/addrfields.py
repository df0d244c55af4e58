#!/usr/bin/env python3
"""Adds to the app's R classes each field that the code reads through them and that the class lacks.

A name that another R class of the app defines keeps that value (all R classes share one id space); a name defined
nowhere gets the next free entry of its type. Run once: python3 build/addrfields.py (it only adds what is missing).
"""
import re
import sys
import os

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from rclasses import TYPE_IDS, all_r, r_files, references, nested_blocks  # noqa: E402


def main():
    rs = all_r()
    files = r_files()
    refs = references(rs)
    known = {}  # (type, name) -> value
    used = {}   # type -> set of entry numbers
    for cls, d in rs.items():
        for t, fields in d.items():
            for n, v in fields.items():
                if isinstance(v, list):
                    continue
                if t != "styleable":
                    known[(t, n)] = v
                    used.setdefault(t, set()).add(v & 0xffff)
        for v in d.get("styleable", {}).values():
            if isinstance(v, list):
                for a in v:
                    if a >> 24 == 0x7f:
                        used.setdefault("attr", set()).add(a & 0xffff)
    add = {}  # cls -> type -> [(name, value)]
    for (cls, t, n) in sorted(refs):
        if t == "styleable" or n in rs[cls].get(t, {}):
            continue
        if t not in TYPE_IDS:
            print("skip type", cls, t, n)
            continue
        if (t, n) not in known:
            nxt = max(used.get(t, {-1})) + 1
            used.setdefault(t, set()).add(nxt)
            known[(t, n)] = 0x7f000000 | (TYPE_IDS[t] << 16) | nxt
        add.setdefault(cls, {}).setdefault(t, []).append((n, known[(t, n)]))
    for cls, types in add.items():
        path = files[cls]
        text = open(path).read()
        decimal = cls.endswith("androidclient.R")
        ind = "        "
        # existing nested classes: insert before their closing brace, last first so offsets hold
        blocks = {t: (s, e) for t, s, e in nested_blocks(text)}
        edits = []
        new_classes = []
        for t, items in sorted(types.items()):
            lines = "".join(f"{ind}public static int {n} = {v if decimal else hex(v)};\n" for n, v in items)
            if t in blocks:
                s, e = blocks[t]
                # back up to the start of the closing brace's line
                ls = text.rfind("\n", 0, e) + 1
                edits.append((ls, lines))
            else:
                new_classes.append(f"\n    public static final class {t} {{\n        private {t}() {{\n        }}\n\n{lines}    }}\n")
        if new_classes:
            end = text.rstrip().rfind("}")
            edits.append((end, "".join(new_classes)))
        for pos, s in sorted(edits, reverse=True):
            text = text[:pos] + s + text[pos:]
        open(path, "w").write(text)
        print(cls, {t: len(v) for t, v in types.items()})


if __name__ == "__main__":
    main()

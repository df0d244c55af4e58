#!/usr/bin/env python3
"""Recomputes build/not-built.txt: the sources of src/main/java that do not compile yet.

Starts from the lines of not-built.txt above the '# not compiling yet' marker (the sources kept out on purpose, such
as second copies of a class, each with its reason in the README), compiles, adds every file the compilers report
an error in, and repeats until the build passes. Run from the project root: python3 build/fixpoint.py [-o]
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build", "not-built.txt")
MARK = "# not compiling yet (build/fixpoint.py writes what follows)"
SRC = os.path.join(ROOT, "src", "main", "java") + "/"
BUILDSRC = os.path.join(ROOT, "target", "build-src") + "/"
ERR = re.compile(r"(?:file://)?(/\S+?\.(?:kt|java))(?::\d+|\[|\]|\s|:)")


def read():
    kept, auto = [], []
    part = kept
    for line in open(LIST) if os.path.exists(LIST) else []:
        line = line.rstrip("\n")
        if line == MARK:
            part = auto
            continue
        if line:
            part.append(line)
    return kept, auto


def write(kept, auto):
    with open(LIST, "w") as f:
        f.write("\n".join(kept + [MARK] + sorted(set(auto))) + "\n")


def main():
    offline = "-o" in sys.argv
    keep_auto = "--keep" in sys.argv
    kept, auto = read()
    if not keep_auto:
        auto = []
    for n in range(1, 100):
        write(kept, auto)
        cmd = ["mvn", "-B"] + (["-o"] if offline else []) + ["compile"]
        env = dict(os.environ, MAVEN_OPTS=os.environ.get("FIXPOINT_MAVEN_OPTS", "-Xmx4g -Xss8m"))
        p = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, env=env)
        log = p.stdout + p.stderr
        open(os.path.join(ROOT, "target", "fixpoint.log"), "w").write(log)
        if p.returncode == 0:
            print(f"pass {n}: build passes; {len(auto)} files not compiling yet")
            return 0
        bad = set()
        for line in log.splitlines():
            if "ERROR" not in line and "error" not in line:
                continue
            for m in ERR.finditer(line):
                path = m.group(1)
                if path.startswith(BUILDSRC):
                    rel = path[len(BUILDSRC):]
                    if os.path.exists(SRC + rel):
                        bad.add(rel)
                    else:
                        print("error in a file outside src/main/java:", rel)
                elif path.startswith(SRC):
                    bad.add(path[len(SRC):])
        new = bad - set(auto)
        print(f"pass {n}: {len(new)} more files with errors", flush=True)
        if not new:
            print("no file to leave out, but the build fails: see target/fixpoint.log")
            return 1
        auto += sorted(new)
        auto += sorted(importers_of(set(auto) | set(kept)) - set(auto))
        if "[javac]" in log:
            javac_only(kept, auto)
    return 1


def javac_only(kept, auto):
    """Javac stops early on some errors; repeat it alone (Kotlin's classes stay in target/classes) until it passes."""
    cp = open(os.path.join(ROOT, "target", "javac-classpath.txt")).read().strip()
    out = os.path.join(ROOT, "target", "javac-check")
    while True:
        left = set(auto) | set(kept)
        files = [os.path.join(BUILDSRC, r) for r in java_sources() if r not in left]
        argfile = os.path.join(ROOT, "target", "javac-files.txt")
        open(argfile, "w").write("\n".join(files))
        p = subprocess.run(["javac", "-J-Xmx4g", "-proc:none", "--release", "17", "-nowarn", "-encoding", "UTF-8",
                            "-Xmaxerrs", "100000", "-cp", cp, "-d", out, "@" + argfile], capture_output=True, text=True)
        if p.returncode == 0:
            return
        bad = {m.group(1)[len(BUILDSRC):] for m in ERR.finditer(p.stderr) if m.group(1).startswith(BUILDSRC)}
        new = bad - left
        print(f"  javac alone: {len(new)} more files with errors", flush=True)
        if not new:
            return
        auto += sorted(new)
        write(kept, auto)


DECL = re.compile(r"^(?:(?:public|internal|private|protected|abstract|final|open|sealed|data|enum|annotation|inline|value|"
                  r"fun|inner|expect|actual|const|lateinit|suspend|operator|infix|tailrec|external|static)\s+)*"
                  r"(?:class|interface|object|fun|val|var|typealias|@interface|enum)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)",
                  re.M)
IMPORT = re.compile(r"^import\s+(?:static\s+)?([\w.]+)", re.M)


def importers_of(left):
    """The files that import a declaration which only left-out files hold: they cannot compile either."""
    decl, imports = {}, {}
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if not f.endswith((".kt", ".java")):
                continue
            rel = os.path.join(d, f)[len(SRC):]
            text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
            m = re.search(r"^package\s+([\w.]+)", text, re.M)
            pkg = m.group(1) + "." if m else ""
            names = set(DECL.findall(text)) if f.endswith(".kt") else {f[:-5]}
            for name in names:
                decl.setdefault(pkg + name, set()).add(rel)
            imports[rel] = IMPORT.findall(text)
    out = set(left)
    changed = True
    while changed:
        changed = False
        for rel, imps in imports.items():
            if rel in out:
                continue
            for imp in imps:
                parts = imp.split(".")
                for i in range(len(parts), 1, -1):
                    holders = decl.get(".".join(parts[:i]))
                    if holders:
                        if holders <= out:
                            out.add(rel)
                            changed = True
                        break
                if rel in out:
                    break
    return out - set(left)


def java_sources():
    for d, _, fs in os.walk(BUILDSRC):
        for f in fs:
            if f.endswith(".java"):
                yield os.path.join(d, f)[len(BUILDSRC):]


sys.exit(main())

#!/usr/bin/env python3
"""Writes ../pom.xml from deps.txt (one G:A:V[:type][:scope] a line). Run: python3 build/genpom.py"""
import os
here = os.path.dirname(os.path.abspath(__file__))
jars, aars = [], []
for line in open(os.path.join(here, "deps.txt")):
    line = line.strip()
    if not line or line.startswith("#"):
        continue
    p = line.split(":")
    g, a, v = p[:3]
    t = p[3] if len(p) > 3 else "jar"
    s = p[4] if len(p) > 4 else "compile"
    (aars if t == "aar" else jars).append((g, a, v, s))
# test-only AARs (Robolectric's androidx.test:monitor)
test_aars = [("androidx.test", "monitor", "1.8.0", "test")]

def repo_jar(g, a, v):
    return "${settings.localRepository}/%s/%s/%s/%s-%s.jar" % (g.replace(".", "/"), a, v, a, v)

def aar_jar(a, v):
    return "${aars}/%s-%s/classes.jar" % (a, v)

dep = []
for g, a, v, s in jars:
    dep.append(f"""    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><scope>{s}</scope>
      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>""")
items = "\n".join(f"""            <artifactItem><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type></artifactItem>"""
                  for g, a, v, s in aars + test_aars)
unzips = "\n".join(f"""                <unzip src="${{aars}}/{a}-{v}.aar" dest="${{aars}}/{a}-{v}"/>""" for g, a, v, s in aars + test_aars)
kcp = ["${project.build.outputDirectory}"] + [repo_jar(g, a, v) for g, a, v, s in jars] + [aar_jar(a, v) for g, a, v, s in aars]
kcp_xml = "".join("\n                <path>%s</path>" % c for c in kcp)
surefire_cp = "\n".join(f"            <additionalClasspathElement>{aar_jar(a, v)}</additionalClasspathElement>" for g, a, v, s in aars + test_aars)

tmpl = open(os.path.join(here, "pom.template.xml")).read()
out = (tmpl.replace("@DEPENDENCIES@", "\n".join(dep))
       .replace("@AAR_ITEMS@", items).replace("@AAR_UNZIPS@", unzips)
       .replace("@KOTLIN_CLASSPATH@", kcp_xml).replace("@SUREFIRE_CLASSPATH@", surefire_cp))
open(os.path.join(here, "..", "pom.xml"), "w").write(out)

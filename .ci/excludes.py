#!/usr/bin/env python3
"""Recomputes the pom's exclude list: the first commit's files that do not compile yet.

Compiles every main source (src/main/java, stubs/src/main/java and the R that aapt makes),
leaves out each file javac reports an error in, and repeats until the rest compiles; then
writes the left-out files between the exclude markers of pom.xml. Errors in stubs/ or in
the generated R are printed and stop it. Run from the project root: python3 .ci/excludes.py
"""
import os, re, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs/src/main/java"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

gen = tempfile.mkdtemp()
subprocess.run(["aapt", "package", "-f", "-m", "-J", gen, "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res", "-I", FRAMEWORK], check=True)
cp_file = "target/classpath.txt"
if not os.path.exists(cp_file):
    os.makedirs("target", exist_ok=True)
    subprocess.run(["mvn", "-q", "-o", "dependency:build-classpath", "-DincludeScope=compile",
                    "-Dmdep.outputFile=" + cp_file], check=True)
cp = open(cp_file).read().strip()

files = {}
for root in ROOTS + [gen]:
    for d, _, names in os.walk(root):
        for n in names:
            if n.endswith(".java"):
                p = os.path.join(d, n)
                files[p] = os.path.relpath(p, root)
# pieces such as A.2.java are parts of A.java, never compiled on their own
left = {p for p in files if p.startswith("src/main/java") and os.path.basename(p).count(".") > 1}
out = tempfile.mkdtemp()
pat = re.compile(r"^(\S+\.java):\d+: error:")
while True:
    srcs = sorted(set(files) - left)
    with open(os.path.join(out, "srcs"), "w") as f:
        f.write("\n".join(srcs))
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                        "-Xlint:-options", "-proc:none", "-implicit:none", "-Xmaxerrs", "100000",
                        "-cp", cp, "-d", out, "@" + os.path.join(out, "srcs")],
                       capture_output=True, text=True)
    bad = {m.group(1) for m in map(pat.match, r.stderr.splitlines()) if m}
    if r.returncode == 0:
        break
    if not bad:
        sys.exit(r.stderr)
    outside = [b for b in bad if not b.startswith("src/main/java")]
    if outside:
        print("\n".join(l for l in r.stderr.splitlines() if not l.startswith("src/main/java")))
        sys.exit("errors outside the first commit's sources: " + ", ".join(sorted(outside)))
    left |= bad
    print("left out %d, compiling %d" % (len(left), len(srcs) - len(bad)), file=sys.stderr)

rel = sorted(files[p] for p in left)
pom = open("pom.xml").read()
body = "".join("            <exclude>%s</exclude>\n" % r for r in rel)
pom = re.sub(r"(<!-- excludes:begin -->\n).*?(\s*<!-- excludes:end -->)",
             lambda m: m.group(1) + body.rstrip("\n") + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print("%d of %d first-commit files left out" % (len(rel), sum(1 for p in files if p.startswith("src/main/java"))))

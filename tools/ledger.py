#!/usr/bin/env python3
"""Recompute the compile ledger honestly: compile Kotlin (seeing only the Java files in the build) and Java
(seeing the Kotlin classes) again and again, each time leaving out the files that failed, until everything
left compiles; then write the excluded files into pom.xml (java-compile <excludes>, <kotlin.excludes>).
Needs one `mvn -o generate-sources` first (R, unpacked AARs). usage: python3 tools/ledger.py [--dry-run]"""
import glob, os, re, shutil, subprocess, sys, tempfile

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), ".."))
SRC, T = "src/main/java", "target"
M2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
if not os.path.exists(f"{T}/cp.txt"):
    subprocess.run(["mvn", "-B", "-q", "-o", "dependency:build-classpath", f"-Dmdep.outputFile={T}/cp.txt",
                    "-Dmdep.includeScope=compile"], check=True, stdout=subprocess.DEVNULL)
CP = open(f"{T}/cp.txt").read().strip() + f":{T}/aar-classes"
GEN = tempfile.mkdtemp()  # a snapshot of the generated R, so that a build running meanwhile can't change it
shutil.copytree(f"{T}/generated-sources/r", f"{GEN}/r")
LOMBOK = [p for p in CP.split(":") if "lombok" in p][0]
KOTLINC = ":".join(glob.glob(f"{M2}/kotlin/kotlin-compiler-embeddable/2.2.21/*.jar") + glob.glob(f"{M2}/kotlin/kotlin-stdlib/2.2.21/*.jar")
                   + glob.glob(f"{M2}/kotlin/kotlin-script-runtime/2.2.21/*.jar") + glob.glob(f"{M2}/kotlin/kotlin-daemon-embeddable/2.2.21/*.jar")
                   + glob.glob(f"{M2}/kotlin/kotlin-reflect/*/*.jar")[:1] + glob.glob(f"{M2}/intellij/deps/trove4j/*/*.jar")
                   + glob.glob(f"{M2}/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar") + glob.glob(f"{M2}/annotations/13.0/*.jar"))

def files(ext):
    out = []
    for root, _, fs in os.walk(SRC):
        out += [os.path.relpath(os.path.join(root, f), SRC) for f in fs if f.endswith(ext)]
    return sorted(out)

STUB = "stub:"  # stand-ins in stubs/java that fail; the compiler's excludes hold them by their path below stubs/java

def extra_sources(bad_stubs=()):
    return [os.path.join(r, f) for d in ("stubs/java", f"{GEN}/r") for r, _, fs in os.walk(d) for f in fs
            if f.endswith(".java") and STUB + os.path.relpath(os.path.join(r, f), "stubs/java") not in bad_stubs]

def mirror(paths, d):
    shutil.rmtree(d, ignore_errors=True)
    for p in paths:
        os.makedirs(os.path.join(d, os.path.dirname(p)), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(SRC, p)), os.path.join(d, p))

def kotlin(kt, java, out):
    if not kt: return set()
    tmp = tempfile.mkdtemp()
    mirror(kt, f"{tmp}/kt"); mirror(java, f"{tmp}/java")
    shutil.rmtree(out, ignore_errors=True)
    r = subprocess.run(["java", "-Xmx4g", "-cp", KOTLINC, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect",
                        "-jvm-target", "17", "-cp", CP, "-d", out, f"{tmp}/kt", f"{tmp}/java", "stubs/java", f"{GEN}/r"],
                       capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r"^(?:e: )?(?:file://)?(\S+?\.(?:kt|java)):\d+:\d+:? (?:error: )?", r.stdout + r.stderr, re.M):
        line = (r.stdout + r.stderr)[m.start():m.start() + 400]
        if " warning" in line.split("\n")[0][:len(m.group(0)) + 10] or line.startswith("w: "): continue
        p = m.group(1)
        for base in (f"{tmp}/kt/", f"{tmp}/java/"):
            if base in p: bad.add(p.split(base)[1])
    if os.environ.get("LEDGER_VERBOSE"):
        print("\n".join(l for l in (r.stdout + r.stderr).splitlines() if "error" in l)[:6000])
    if r.returncode != 0 and not bad:
        sys.exit("kotlinc failed without file errors:\n" + (r.stdout + r.stderr)[:3000])
    shutil.rmtree(tmp)
    return bad

def javac(java, kt_out, bad_stubs):
    tmp = tempfile.mkdtemp()
    with open(f"{tmp}/src.txt", "w") as fh:
        fh.write("\n".join([os.path.join(SRC, p) for p in java] + extra_sources(bad_stubs)))
    r = subprocess.run(["javac", "-J-Xmx4g", "-d", f"{tmp}/out", "-cp", f"{CP}:{kt_out}", "-processorpath", LOMBOK, "-encoding", "UTF-8",
                        "-nowarn", "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", f"@{tmp}/src.txt"], capture_output=True, text=True)
    shutil.rmtree(tmp)
    bad = {m.group(1) for m in re.finditer(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M)}
    gen = [b for b in bad if b.startswith(GEN)]
    if gen: sys.exit("generated sources fail to compile: " + ", ".join(sorted(gen)))
    return {os.path.relpath(b, SRC) if b.startswith(SRC + "/") else STUB + os.path.relpath(b, "stubs/java") for b in bad}

pieces = [p for p in files(".java") if re.search(r"\.\d+\.java$", p)]
java = [p for p in files(".java") if p not in pieces]
kt = files(".kt")
kt_out = f"{T}/kt-classes"
bad_stubs = set()
while True:
    while True:
        bad = kotlin(kt, java, kt_out)
        bad_kt = {b for b in bad if b.endswith(".kt")}
        if not bad: break
        if not bad_kt:  # a Java file in the build breaks kotlinc: leave it out too
            java = [j for j in java if j not in bad]
        kt = [k for k in kt if k not in bad_kt]
        print(f"kotlin: {len(bad)} failing, {len(kt)} .kt left", flush=True)
    bad = javac(java, kt_out, bad_stubs)
    print(f"java: {len(bad)} failing, {len(java) - len(bad - bad_stubs)} left", flush=True)
    if not bad: break
    bad_stubs |= {b for b in bad if b.startswith(STUB)}
    java = [j for j in java if j not in bad]

ex_java = sorted(set(files(".java")) - set(java)) + sorted(b[len(STUB):] for b in bad_stubs)
if bad_stubs: print("stand-ins that do not compile yet: " + ", ".join(sorted(bad_stubs)))
ex_kt = sorted(set(files(".kt")) - set(kt))
print(f"ledger: {len(java)} Java and {len(kt)} Kotlin files compile; {len(ex_java)} Java ({len(pieces)} pieces) and {len(ex_kt)} Kotlin excluded")
if "--dry-run" not in sys.argv:
    pom = open("pom.xml").read()
    old = set(re.findall(r"<exclude>([^<]+)</exclude>", pom.split("LEDGER-BEGIN")[1].split("LEDGER-END")[0]))
    back = sorted(set(ex_java) - old) if old else []
    if back: print("WARNING: files that compiled before are excluded again:\n  " + "\n  ".join(back))
    block = "".join(f"                <exclude>{p}</exclude>\n" for p in ex_java)
    pom = re.sub(r"(<!-- LEDGER-BEGIN -->\n).*?(\s*<!-- LEDGER-END -->)", lambda m: m.group(1) + block + m.group(2).lstrip("\n"), pom, flags=re.S)
    pom = re.sub(r"<kotlin.excludes>.*?</kotlin.excludes>", "<kotlin.excludes>\n" + "".join(f"      {p}\n" for p in ex_kt) + "    </kotlin.excludes>", pom, flags=re.S)
    open("pom.xml", "w").write(pom)

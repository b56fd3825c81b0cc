#!/usr/bin/env python3
"""Kotlin side of the compile ledger. kotlinc compiles only the .kt files in the build and must see only the
Java files in the build, so this links them into target/kt-src and target/kt-java, leaving out the files the
ledger in pom.xml excludes (<kotlin.excludes> and the java-compile <excludes>).
usage: mirror.py BASEDIR TARGETDIR"""
import os, re, shutil, sys

base, target = sys.argv[1], sys.argv[2]
pom = open(os.path.join(base, "pom.xml")).read()
java_ex = set(re.findall(r"<exclude>([^<]+)</exclude>", pom.split("LEDGER-BEGIN")[1].split("LEDGER-END")[0]))
kt_ex = set(pom.split("<kotlin.excludes>")[1].split("</kotlin.excludes>")[0].split())
src = os.path.join(base, "src/main/java")
for name, ext, ex in (("kt-src", ".kt", kt_ex), ("kt-java", ".java", java_ex)):
    out = os.path.join(target, name)
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if f.endswith(ext) and rel not in ex:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                os.symlink(os.path.join(root, f), os.path.join(out, rel))

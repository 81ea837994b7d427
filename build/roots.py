#!/usr/bin/env python3
"""Rewrites the roots in pom.xml (between <!-- roots --> and <!-- /roots -->) from a list of source files
that compile together by themselves (one path per line, under src/main/java or stubs): a folder whose files
are all in the list becomes dir/*.java, the others are named one by one. Use: build/roots.py LIST"""
import collections, os, re, sys

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
good = {l.strip() for l in open(sys.argv[1]) if l.strip()}
rel = lambda p: re.sub(r'^(src/main/java|stubs)/', '', p)
by_dir = collections.defaultdict(set)
for p in good:
    by_dir[rel(os.path.dirname(p))].add(p)
lines = []
for d in sorted(by_dir):
    # a pattern matches in every source root, so the folder must be whole in each
    every = {os.path.join(r, d, f) for r in ('src/main/java', 'stubs') if os.path.isdir(os.path.join(r, d))
             for f in os.listdir(os.path.join(r, d)) if f.endswith('.java') and not re.search(r'\.\d+\.java$', f)}
    if every <= by_dir[d]:
        lines.append(d + '/*.java')
    else:
        lines.extend(rel(p) for p in sorted(by_dir[d]))
pom = open('pom.xml').read()
block = ''.join('            <include>%s</include>\n' % l for l in lines)
pom = re.sub(r'(<!-- roots -->\n).*?(\s*<!-- /roots -->)', lambda m: m.group(1) + block.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(lines), 'include lines for', len(good), 'files')

#!/usr/bin/env python3
"""aapt v1 numbers resource types in order of appearance unless a <public> fixes a type's id, and it
insists that the first type is attr. res/values/public.xml pins attr at 0x04 (the first commit's
androidx/cardview/R.java holds such ids), so every other type present must be pinned too, or aapt
fills the free type ids from 0x01. This writes one <public> per type not yet pinned, with type ids
in aapt2's alphabetical order (attr 04, color 06, dimen 07, id 09, style 12 as the pinned ids say).
Type ids 01 to 03 stay empty: aapt v1 wants attr or nothing at the first type id.
usage: aapt-type-pins.py OUT.xml RES_DIR..."""
import os, re, sys, glob
out, dirs = sys.argv[1], sys.argv[2:]
ORDER = ['anim', 'animator', 'array', 'attr', 'bool', 'color', 'dimen', 'drawable', 'id', 'integer', 'interpolator',
         'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style', 'xml']
present = {}      # type -> a name
pinned = {}       # type -> type id
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'bool': 'bool', 'integer': 'integer', 'attr': 'attr',
              'style': 'style', 'plurals': 'plurals', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'fraction': 'fraction', 'drawable': 'drawable'}
for d in dirs:
    for sub in sorted(os.listdir(d)) if os.path.isdir(d) else []:
        t = sub.split('-')[0]
        path = os.path.join(d, sub)
        if t != 'values':
            for f in sorted(os.listdir(path)):
                present.setdefault(t, f.split('.')[0])
            continue
        for f in sorted(glob.glob(path + '/*.xml')):
            s = open(f, encoding='utf-8', errors='replace').read()
            s = re.sub(r'<!--.*?-->', '', s, flags=re.S)
            for m in re.finditer(r'<public\s+type="(\w+)"\s+name="[^"]+"\s+id="0x7f([0-9a-fA-F]{2})', s):
                pinned[m.group(1)] = int(m.group(2), 16)
            for m in re.finditer(r'<(string-array|integer-array|[a-z]+)\s+(?:[^>]*\s)?name="([^"]+)"', s):
                tag, name = m.group(1), m.group(2)
                if tag == 'item':
                    tm = re.search(r'type="(\w+)"', s[m.start():m.start() + 200].split('>')[0])
                    if tm: present.setdefault(tm.group(1), name)
                elif tag in VALUE_TAGS and not name.startswith('android:'):
                    present.setdefault(VALUE_TAGS[tag], name)
used = set(pinned.values())
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
nxt = max(len(ORDER), max(used or {0})) + 1
for t in sorted(present):
    if t in pinned: continue
    tid = ORDER.index(t) + 1 if t in ORDER and ORDER.index(t) + 1 not in used | {1, 2, 3} else None
    if tid is None:
        tid = nxt; nxt += 1
    used.add(tid)
    name = present[t]
    lines.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (t, name, tid))
lines.append('</resources>')
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, 'w').write('\n'.join(lines) + '\n')

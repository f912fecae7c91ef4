#!/usr/bin/env python3
"""Brings files into the build as they compile: compiles, then adds each file that fails to build/not-built.txt,
and repeats until the build is clean. With --retry, first takes back every file the list names one by one (folder
lines stay), so that files whose gaps have been filled come back in. Run from the project root."""
import os, re, subprocess, sys

LIST = 'build/not-built.txt'
ERR = re.compile(r'^\[ERROR\] (?:file://)?\S*?/target/selected-src/(\S+?\.(?:kt|java))[:\s]')


def read():
    head, files = [], []
    for line in open(LIST):
        s = line.strip()
        (files if s and not s.startswith('#') else head).append(s)
    return head, files


def write(head, files):
    with open(LIST, 'w') as f:
        f.write('\n'.join(head).rstrip('\n') + '\n')
        f.write('\n'.join(sorted(set(files))) + '\n')


def source(rel):
    for root in ('src/main/java/', 'stubs/'):
        if os.path.exists(root + rel):
            return root + rel
    return None


def main():
    head, files = read()
    if '--retry' in sys.argv:
        files = [f for f in files if f.endswith('/')]
        write(head, files)
    while True:
        run = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True)
        with open('target/shrink-last.log', 'w') as log:
            log.write(run.stdout)
        bad = {source(m.group(1)) for m in map(ERR.match, run.stdout.splitlines()) if m} - {None}
        if run.returncode == 0:
            print('clean;', len(files), 'lines in', LIST)
            return 0
        if not bad:
            # kotlinc can crash on a Java class whose supertype has left the build: javac alone names those files
            java = subprocess.run(['mvn', '-B', '-o', 'compiler:compile@java-compile'], capture_output=True, text=True)
            bad = {source(m.group(1)) for m in map(ERR.match, java.stdout.splitlines()) if m} - {None}
        if not bad:
            print(run.stdout[-3000:])
            return 1
        while bad:
            files += sorted(bad)
            write(head, files)
            print('left out', len(bad), 'more files; now', len(files), flush=True)
            if not any(f.endswith('.java') for f in bad):
                break
            # javac alone, on the Kotlin classes of the last run, until the Java side is clean
            java = subprocess.run(['mvn', '-B', '-o', 'generate-sources', 'compiler:compile@java-compile'],
                                  capture_output=True, text=True)
            bad = {source(m.group(1)) for m in map(ERR.match, java.stdout.splitlines()) if m} - {None}


if __name__ == '__main__':
    sys.exit(main())

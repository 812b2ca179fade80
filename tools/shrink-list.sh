#!/bin/bash
# Recomputes tools/not-yet-compiling.txt: compiles target/compiled-src (made by `mvn generate-sources` with
# the list emptied first) and takes out each file that kotlinc or javac reports, until what is left compiles.
# Usage: : > tools/not-yet-compiling.txt && mvn -q generate-sources && bash tools/shrink-list.sh
cd "$(dirname "$0")/.."
LIST=tools/not-yet-compiling.txt
SRC="$PWD/target/compiled-src/"
for round in $(seq 1 30); do
  env -u MAVEN_OPTS mvn -B -o org.jetbrains.kotlin:kotlin-maven-plugin:1.9.24:compile@compile > target/shrink-kotlin.log 2>&1
  files=$(grep -oE "^\[ERROR\] ${SRC}[^:]+\.(kt|java)" target/shrink-kotlin.log | sed "s|^\[ERROR\] ${SRC}||" | sort -u)
  if [ -z "$files" ]; then
    if grep -q 'BUILD FAILURE' target/shrink-kotlin.log; then echo "kotlin failed without file errors"; grep ERROR target/shrink-kotlin.log | head; exit 1; fi
    env -u MAVEN_OPTS mvn -B -o resources:copy-resources@kotlin-classes compiler:compile@java-compile > target/shrink-javac.log 2>&1
    files=$(grep -oE "^\[ERROR\] ${SRC}[^:]+\.java" target/shrink-javac.log | sed "s|^\[ERROR\] ${SRC}||" | sort -u)
    if [ -z "$files" ]; then
      if grep -q 'BUILD FAILURE' target/shrink-javac.log; then echo "javac failed without file errors"; grep ERROR target/shrink-javac.log | head; exit 1; fi
      echo "round $round: clean"; exit 0
    fi
    echo "round $round: javac removes $(echo "$files" | wc -l)"
  else
    echo "round $round: kotlin removes $(echo "$files" | wc -l)"
  fi
  for f in $files; do
    if [ -f "src/main/java/$f" ]; then echo "$f" >> $LIST; rm -f "target/compiled-src/$f"; else echo "NOT OURS: $f"; fi
  done
  sort -u -o $LIST $LIST
done

#!/usr/bin/env bash
# Starts the stand-ins: the docs site (on 127.0.0.1:8739, reached as the JVM's HTTP proxy) and the
# stand-in server's console, in the working folder run/. Commands are read from standard input.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
CP="$PWD/target/classes:$(cat target/classpath.txt)"
java -cp "$CP" standin.DocsSite 8739 stubs/docs-site >&2 &
trap 'kill $!' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8739) 2>/dev/null && break; sleep 0.1; done
mkdir -p run && cd run
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8739 -cp "$CP" standin.Console

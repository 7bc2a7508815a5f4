#!/usr/bin/env bash
# Starts FCChat in its host, IcedTea-Web's javaws, against the stub FC server on this machine.
# Usage: ./start.sh login=alice password=c2VjcmV0 'url=|Lobby' [md5challenge=.. md5digest=.. invite=.. debuglevel=..]
# PORT (default 5510) is the server's port; the stub server is started when nothing listens there.
set -eu
cd "$(dirname "$0")"
port=${PORT:-5510}

if [ ! -f target/fcchat.jar ] || [ -n "$(find src pom.xml -newer target/fcchat.jar)" ]; then
  mvn -B -q -DskipTests package
fi

if ! (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
  java stubs/FCServer.java "$port" > target/fcserver.log 2>&1 &
  for _ in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
fi

# the code base: the signed jar, the JNLP and the resources
base=$PWD/target/codebase
mkdir -p "$base"
cp -r src/main/resources/str src/main/resources/img src/main/resources/snd "$base/"
# copied and signed only when new, so that a javaws already running keeps its jar
if [ ! -f "$base/fcchat.jar" ] || [ target/fcchat.jar -nt "$base/fcchat.jar" ]; then
  [ -f target/throwaway.jks ] || keytool -genkeypair -keystore target/throwaway.jks -storepass fcchat-throwaway \
    -alias fcchat -dname CN=FCChat -keyalg RSA -validity 30 > /dev/null 2>&1
  cp target/fcchat.jar "$base/"
  jarsigner -keystore target/throwaway.jks -storepass fcchat-throwaway "$base/fcchat.jar" fcchat > /dev/null
fi
cat > "$base/fcchat.jnlp" <<JNLP
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="file://$base/">
  <information><title>FCChat</title><vendor>FCChat</vendor></information>
  <security><all-permissions/></security>
  <resources><jar href="fcchat.jar" main="true"/></resources>
  <applet-desc name="FCChat" main-class="FCChat" width="520" height="380">
    <param name="port" value="$port"/>
  </applet-desc>
</jnlp>
JNLP
exec javaws -headless -Xtrustall -Xnofork -jnlp "$base/fcchat.jnlp" -param documentbase=localhost/ "port=$port" "$@"

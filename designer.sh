#!/bin/bash
# Starts the stand-in X4 server (stubs/server) on a free loopback port, then the designer on plain Equinox from
# runtime/target/plugins (both built by `mvn -B package`), with the server's address as the setting x4.server.url.
#   ./designer.sh [eclipse arguments...]     needs $DISPLAY; ends the server when the designer ends
# Env: DESIGNER_WORK (default ./work: configuration/, workspace/ and the server's data folder server-data/ are made
#      there; server.port and server.log too), JAVA_HOME (default: java on PATH), DESIGNER_VMARGS (extra -D...).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$HERE/runtime/target/plugins
WORK=${DESIGNER_WORK:-$HERE/work}
CONF=$WORK/configuration
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
[[ -d "$PLUGINS" ]] || { echo "designer.sh: $PLUGINS is missing: run 'mvn -B package' first" >&2; exit 1; }

# --- configuration/config.ini: every jar with a Bundle-SymbolicName is installed ---
mkdir -p "$CONF" "$WORK/workspace"
osgi_jar= ; launcher_jar= ; list=
for j in "$PLUGINS"/*.jar; do
  bsn=$(unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' \
        | awk '/^ /{sub(/^ /,""); l=l $0; next} {if(l!="")print l; l=$0} END{print l}' \
        | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p')
  case "$bsn" in
    "") echo "designer.sh: not a bundle, skipped: $(basename "$j")" >&2; continue ;;
    org.eclipse.osgi) osgi_jar=$j; continue ;;           # the framework itself
    org.eclipse.equinox.launcher) launcher_jar=$j; continue ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) s='@2:start' ;;
    org.eclipse.core.runtime) s='@start' ;;
    *) s='' ;;
  esac
  list+="${list:+,}reference:file:$j$s"
done
cat > "$CONF/config.ini" <<INI
osgi.bundles=$list
osgi.bundles.defaultStartLevel=4
eclipse.application=de.lanritro.designer.application
osgi.checkConfiguration=true
INI

# --- the stand-in X4 server, seeded from stubs/server/sample on its first start ---
rm -f "$WORK/server.port"
"$JAVA" -cp "$HERE/stubs/server/target/classes:$HERE/stubs/server/target/lib/*" de.lanritro.x4.server.stub.X4StubServer \
  --data "$WORK/server-data" --seed "$HERE/stubs/server/sample" --port-file "$WORK/server.port" > "$WORK/server.log" 2>&1 &
server_pid=$!
pids=$server_pid
trap 'kill $pids 2>/dev/null' EXIT INT TERM
for _ in $(seq 1 100); do [[ -s "$WORK/server.port" ]] && break; sleep 0.2; done
[[ -s "$WORK/server.port" ]] || { echo "designer.sh: the X4 server did not start, see $WORK/server.log" >&2; exit 1; }

# org.eclipse.equinox.launcher.Main, not "java -jar org.eclipse.osgi.jar" (that never exits)
"$JAVA" -Xmx1g --add-opens java.base/java.util=ALL-UNNAMED -Dx4.server.url="http://127.0.0.1:$(cat "$WORK/server.port")" ${DESIGNER_VMARGS:-} \
  -Dosgi.framework="file:$osgi_jar" -jar "$launcher_jar" -nosplash \
  -configuration "file:$CONF/" -data "file:$WORK/workspace/" -clean -consoleLog "$@" &
pids="$server_pid $!"
wait $!

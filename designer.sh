#!/bin/bash
# Starts the designer on plain Equinox from runtime/target/plugins (built by `mvn -B package`).
#   ./designer.sh [eclipse arguments...]     needs $DISPLAY
# Env: DESIGNER_WORK (default ./work: configuration/ and workspace/ are made there), JAVA_HOME (default: java on
#      PATH), DESIGNER_VMARGS (extra -D...).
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

# org.eclipse.equinox.launcher.Main, not "java -jar org.eclipse.osgi.jar" (that never exits)
exec "$JAVA" -Xmx1g ${DESIGNER_VMARGS:-} -Dosgi.framework="file:$osgi_jar" -jar "$launcher_jar" -nosplash \
  -configuration "file:$CONF/" -data "file:$WORK/workspace/" -clean -consoleLog "$@"

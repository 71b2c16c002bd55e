#!/bin/bash
# Build step for the CMS stand-in (run by aapt.sh from the project dir): a TLS key whose
# certificate names the app's hosts, a trust store holding that certificate, and a hosts file
# mapping the hosts to 127.0.0.1. Made only when missing; delete target/cms to remake them.
set -e
D=target/cms; PW=changeit
HOSTS="localhost dev.cms-service.example dev.backend.example dev.platform.example dev.host.example cms.example messages.example ratings.example"
kt() { local out; out=$(keytool "$@" 2>&1) || { echo "$out" >&2; return 1; }; }
mkdir -p $D
[ -f $D/hosts ] || echo "127.0.0.1 $HOSTS" > $D/hosts
if [ ! -f $D/keystore.jks ] || [ ! -f $D/truststore.jks ]; then
  rm -f $D/keystore.jks $D/truststore.jks $D/cms.crt
  san=$(for h in $HOSTS; do printf 'dns:%s,' $h; done)ip:127.0.0.1
  kt -genkeypair -keystore $D/keystore.jks -storepass $PW -keypass $PW -alias cms -keyalg RSA -keysize 2048 \
    -validity 3650 -dname "CN=dev.cms-service.example, O=NorriRex CMS stand-in" -ext "san=$san"
  kt -exportcert -rfc -keystore $D/keystore.jks -storepass $PW -alias cms -file $D/cms.crt
  kt -importcert -noprompt -keystore $D/truststore.jks -storepass $PW -alias cms -file $D/cms.crt
fi

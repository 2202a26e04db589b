#!/bin/sh
# Makes the certificate of the stand-in for the app's web backend (self-signed, for the
# https hosts the code names) and the trust store the tests use. Run from the project root.
cd "$(dirname "$0")" && rm -f keystore.jks truststore.jks backend.crt
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 7300 \
  -dname "CN=api.example" -ext "SAN=dns:api.example,dns:android.syvonex.example,dns:android.app.example,dns:api.syvonex.example,dns:service.example,dns:app-server.example,dns:server.example,dns:android.fishapp.example,dns:android.appmaker.example" \
  -keystore keystore.jks -storetype JKS -storepass changeit -keypass changeit
keytool -exportcert -alias backend -keystore keystore.jks -storepass changeit -rfc -file backend.crt
keytool -importcert -noprompt -alias backend -file backend.crt \
  -keystore truststore.jks -storetype JKS -storepass changeit
rm -f backend.crt

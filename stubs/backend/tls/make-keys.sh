#!/bin/sh
# Makes the stand-ins' keys (run once; the results are committed beside this script): standins.p12 holds
# the TLS key of both stand-ins (alias "tls", a certificate naming the backend and sign-in hosts) and the
# sign-in stand-in's token-signing key (alias "signing"); truststore.p12 holds the TLS certificate only,
# for -Djavax.net.ssl.trustStore. Password of both: "standins".
set -e
cd "$(dirname "$0")"
rm -f standins.p12 truststore.p12 tls.cer
keytool -genkeypair -alias tls -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=platform.example stand-ins" \
  -ext "SAN=dns:api.platform.example,dns:login.platform.example" -keystore standins.p12 -storetype PKCS12 -storepass standins
keytool -genkeypair -alias signing -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=login.platform.example signing" \
  -keystore standins.p12 -storetype PKCS12 -storepass standins
keytool -exportcert -alias tls -keystore standins.p12 -storepass standins -file tls.cer
keytool -importcert -noprompt -alias standins -file tls.cer -keystore truststore.p12 -storetype PKCS12 -storepass standins
rm -f tls.cer

#!/usr/bin/env bash
# Installs the Debian packages the build needs: aapt (makes R.java and the binary resource
# package) and android-framework-res (the framework resources aapt links against).
set -e
if command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update
DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y aapt android-framework-res

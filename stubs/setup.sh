#!/usr/bin/env bash
# Installs what a new Debian machine lacks for the build and the servers: Debian's aapt and framework
# resources (R and the resource apk), PostgreSQL for Parse Server, and the npm packages in stubs/package.json.
set -e
here=$(cd "$(dirname "$0")" && pwd)
packages="aapt android-framework-res postgresql curl"
dpkg -s $packages >/dev/null 2>&1 || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $packages; }
(cd "$here" && npm ci --no-audit --no-fund)

#!/usr/bin/env bash
# Runs the command it is given with the app's servers up on 127.0.0.1, then stops what it started:
# Parse Server (npm parse-server) on Debian's PostgreSQL, s3rver behind s3.js, and the Pusher stand-in pusher.js.
# Ports, ids and keys match src/main/res/values/config.xml.
set -e
here=$(cd "$(dirname "$0")" && pwd)
logs=$(mktemp -d)
pids=()
version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$version main .* online" && pg_was_up=1 || pg_was_up=
stop() {
  kill "${pids[@]}" 2>/dev/null || true
  wait "${pids[@]}" 2>/dev/null || true
  [ -n "$pg_was_up" ] || pg_ctlcluster "$version" main stop || true
  rm -rf "$logs"
}
trap stop EXIT

pg_lsclusters -h | grep -q "^$version main " || pg_createcluster "$version" main --port 5432 >/dev/null
[ -n "$pg_was_up" ] || pg_ctlcluster "$version" main start
psql() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -tAq "$@"; }
[ "$(psql -c "SELECT 1 FROM pg_roles WHERE rolname = 'squad'")" = 1 ] || psql -c "CREATE ROLE squad LOGIN PASSWORD 'squad'"
[ "$(psql -c "SELECT 1 FROM pg_database WHERE datname = 'squad'")" = 1 ] || psql -c "CREATE DATABASE squad OWNER squad"

(cd "$logs" && exec "$here/node_modules/.bin/parse-server" --appId squad --clientKey squadclient --masterKey squadmaster \
  --databaseURI postgres://squad:squad@127.0.0.1:5432/squad --serverURL http://127.0.0.1:1337/parse \
  --port 1337 --host 127.0.0.1) >"$logs/parse.log" 2>&1 &
pids+=($!)
node "$here/s3.js" "$logs/s3" 4569 squad-uploads >"$logs/s3.log" 2>&1 &
pids+=($!)
node "$here/pusher.js" 6001 >"$logs/pusher.log" 2>&1 &
pids+=($!)

for url in http://127.0.0.1:1337/parse/health http://127.0.0.1:4569/ http://127.0.0.1:6001/; do
  for i in $(seq 60); do
    curl -s -o /dev/null "$url" && break
    [ "$i" = 60 ] && { echo "no answer from $url"; cat "$logs"/*.log; exit 1; }
    sleep 1
  done
done
"$@"

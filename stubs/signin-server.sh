#!/usr/bin/env bash
# STAND-IN for the instant-messaging server's sign-in, not the real server: it makes a self-signed
# certificate and runs Debian's `openssl s_server` on a loopback port, printing each line the client
# sends (the LOGIN line, then one line for each message sent from a chat window).
# Usage: stubs/signin-server.sh [PORT]   (default 5222)
set -eu
port=${1:-5222}
dir=$(mktemp -d)
trap 'rm -rf "$dir"' EXIT
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj "/CN=localhost/O=IM sign-in stand-in" \
    -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
echo "sign-in stand-in listening on 127.0.0.1:$port"
# s_server answers one client at a time; -quiet leaves only what the client sends. Its standard
# input stays open (it would end the session at end of input) and sends nothing.
tail -f /dev/null | openssl s_server -quiet -accept "127.0.0.1:$port" -cert "$dir/cert.pem" -key "$dir/key.pem"

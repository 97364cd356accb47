#!/usr/bin/env python3
"""Stand-in for the Okey rank server.

Serves GET /getUsersRankList?uid=<uid> from a JSON file holding a list of users:
{"index": <1-based place of uid, 0 if absent>, "userList": [top 100 users by score]}.
Usage: python3 stubs/rank_server.py USERS_JSON [PORT]   (default port 8089, host 127.0.0.1)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

MAX_USERS = 100
USERS_FILE = None


def ranked_users():
    with open(USERS_FILE, encoding="utf-8") as f:
        users = json.load(f)
    users = sorted(users, key=lambda u: u.get("score", 0), reverse=True)
    for position, user in enumerate(users, start=1):
        user["rank"] = position
    return users


def rank_list(uid):
    users = ranked_users()
    index = next((u["rank"] for u in users if uid is not None and str(u.get("userId")) == uid), 0)
    return {"index": index, "userList": users[:MAX_USERS]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/getUsersRankList":
            self.send_json(404, {"error": "not found"})
            return
        uid = parse_qs(url.query).get("uid", [None])[0]
        try:
            self.send_json(200, rank_list(uid))
        except (OSError, ValueError) as e:
            self.send_json(500, {"error": str(e)})

    def send_json(self, status, payload):
        body = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    global USERS_FILE
    if len(sys.argv) < 2:
        sys.exit("usage: rank_server.py USERS_JSON [PORT]")
    USERS_FILE = sys.argv[1]
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("rank server on http://127.0.0.1:%d/getUsersRankList" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for Web3Forms' submit endpoint (https://api.web3forms.com/submit), for local runs and tests.

A tiny HTTP server on localhost that takes the JSON the app POSTs and answers as Web3Forms does:
  {"success": false, "message": ...} when access_key is not the --key it was started with, or when a
      field is missing or empty (access_key and every field sent, except the optional originalTime);
  {"success": true, "message": "Form submitted successfully"} otherwise, after appending the
      submission as one JSON line to the --out file.
It prints "Web3Forms stand-in listening on http://localhost:PORT/submit" once ready (--port 0 picks
a free port). Start it and point a run at it:
  python3 stubs/web3forms_stub.py --port 8765 --key YOUR_WEB3FORMS_API_KEY --out target/web3forms-submissions.jsonl
  ... -Dbussiler.web3forms.endpoint=http://localhost:8765/submit
"""
import argparse
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer

OPTIONAL = {"originalTime"}


def main():
    parser = argparse.ArgumentParser(description="Stand-in for Web3Forms' submit endpoint")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--key", required=True, help="the access_key it accepts")
    parser.add_argument("--out", default="target/web3forms-submissions.jsonl", help="JSON-lines file of accepted submissions")
    args = parser.parse_args()
    if os.path.dirname(args.out):
        os.makedirs(os.path.dirname(args.out), exist_ok=True)

    class Handler(BaseHTTPRequestHandler):
        def answer(self, status, success, message):
            body = json.dumps({"success": success, "message": message}).encode()
            self.send_response(status)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def do_POST(self):
            try:
                form = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"null")
            except ValueError:
                form = None
            if not isinstance(form, dict):
                return self.answer(400, False, "Expected a JSON object")
            if form.get("access_key") != args.key:
                return self.answer(401, False, "Invalid access key")
            missing = [k for k, v in form.items() if k not in OPTIONAL and (v is None or str(v).strip() == "")]
            if missing:
                return self.answer(400, False, "Missing required field: " + ", ".join(missing))
            with open(args.out, "a", encoding="utf-8") as out:
                out.write(json.dumps(form) + "\n")
            self.answer(200, True, "Form submitted successfully")

    server = HTTPServer(("localhost", args.port), Handler)
    print(f"Web3Forms stand-in listening on http://localhost:{server.server_address[1]}/submit", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

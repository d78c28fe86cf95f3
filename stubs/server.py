# Stand-in for the game's server on port 8642: GET /state serves game.json's state; POST /sync
# keeps the player that the client sends and answers player and news.
import http.server, json, os

state = json.load(open(os.path.join(os.path.dirname(__file__), 'game.json')))
state['syncs'] = 0


class Handler(http.server.BaseHTTPRequestHandler):
    def answer(self, data):
        body = json.dumps(data).encode()
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer(state)

    def do_POST(self):
        state['player'].update(json.loads(self.rfile.read(int(self.headers['Content-Length']))))
        state['syncs'] += 1
        self.answer({k: state[k] for k in ('player', 'newsList', 'newsCount', 'eventList')})


server = http.server.ThreadingHTTPServer(('127.0.0.1', 8642), Handler)
print('ready', flush=True)
server.serve_forever()

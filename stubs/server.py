# Stand-in for the stock-data services the app calls (symbol list, quote/analysis, charts, news), used for runs and tests here.
import csv, json, os, statistics, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')


def load(name):
    with open(os.path.join(DATA, name), newline='') as f:
        return list(csv.DictReader(f))


COMPANIES = {c['symbol']: c for c in load('companies.csv')}
FUNDAMENTALS = list(COMPANIES['WBC'])[2:]
PRICES = {}
for r in load('prices.csv'):
    PRICES.setdefault(r['symbol'], []).append(r)
for rows in PRICES.values():
    rows.sort(key=lambda r: r['date'])
NEWS = load('news.csv')


def ema(xs, n):
    out, k = [xs[0]], 2 / (n + 1)
    for x in xs[1:]:
        out.append(out[-1] + k * (x - out[-1]))
    return out


def rsi(c, n=14):
    ch = [b - a for a, b in zip(c, c[1:])]
    if not ch:
        return 50.0
    g = sum(max(x, 0) for x in ch[:n]) / min(n, len(ch))
    l = sum(max(-x, 0) for x in ch[:n]) / min(n, len(ch))
    for x in ch[n:]:
        g, l = (g * (n - 1) + max(x, 0)) / n, (l * (n - 1) + max(-x, 0)) / n
    return 100.0 if l == 0 else 100 - 100 / (1 + g / l)


def figures(rows):
    c, h, lo = ([float(r[k]) for r in rows] for k in ('close', 'high', 'low'))
    H, L, C = h[-1], lo[-1], c[-1]
    P, R = (H + L + C) / 3, H - L
    macd = [a - b for a, b in zip(ema(c, 12), ema(c, 26))]
    k = d = 50.0
    for i in range(len(c)):
        hh, ll = max(h[max(0, i - 8):i + 1]), min(lo[max(0, i - 8):i + 1])
        k = k * 2 / 3 + (50.0 if hh == ll else (c[i] - ll) / (hh - ll) * 100) / 3
        d = d * 2 / 3 + k / 3
    f = {'targetOne': P + 2 * R, 'targetTwo': P + 3 * R, 'supportOne': 2 * P - H,
         'supportTwo': P - R, 'resistanceOne': 2 * P - L, 'resistanceTwo': P + R,
         'pivot': P, 'rsi': rsi(c), 'macd1': macd[-1], 'macd2': ema(macd, 9)[-1], 'kdjK': k, 'kdjD': d}
    for n in (5, 20, 100, 250):
        f['ma%d' % n] = statistics.fmean(c[-n:])
    return {key: round(v, 2) for key, v in f.items()}


def analysis(sym):
    rows = PRICES.get(sym)
    if sym not in COMPANIES or not rows:
        return []
    f = figures(rows)
    prev = figures(rows[:-1]) if len(rows) > 1 else f
    c = float(rows[-1]['close'])
    sd = statistics.pstdev(float(r['close']) for r in rows[-20:])
    lo, hi = f['ma20'] - 2 * sd, f['ma20'] + 2 * sd
    a = {'companyName': COMPANIES[sym]['companyName'],
         'rate': str(1 + (c > f['ma20']) + (f['macd1'] > f['macd2']) + (f['rsi'] > 50) + (f['kdjK'] > f['kdjD']))}
    for key, v in f.items():
        a[key], a[key + 'UpDown'] = '%.2f' % v, str((v > prev[key]) - (v < prev[key]))
    a['yearHigh'] = '%.2f' % max(float(r['high']) for r in rows[-250:])
    a['yearLow'] = '%.2f' % min(float(r['low']) for r in rows[-250:])
    a['movingAverage'] = ('Above' if c > f['ma20'] else 'Below') + ' MA20'
    a['bollingerBand'] = ('Above upper band %.2f' % hi if c > hi else 'Below lower band %.2f' % lo if c < lo
                          else 'Inside bands %.2f-%.2f' % (lo, hi))
    a.update((key, COMPANIES[sym][key]) for key in FUNDAMENTALS)
    return [a]


def quotes(sym):
    return [{'date': r['date'], 'open': float(r['open']), 'high': float(r['high']), 'low': float(r['low']),
             'close': float(r['close']), 'volume': int(r['volume']) if r['volume'] else 'N/A', 'adjclose': float(r['close'])}
            for r in reversed(PRICES.get(sym, []))]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path == '/stocks/stocksymbols_au.txt':
            body, ctype = ';'.join(s + ',' + c['companyName'] for s, c in COMPANIES.items()), 'text/plain'
        elif url.path == '/app_stockquote/app_stock_analysis_au.php':
            body = {'stockAnalysis': analysis(q.get('symbol', ''))}
        elif url.path == '/app_stockcharts/appstockcharts_au.php' and q.get('symbol', '').removesuffix('.AX') in COMPANIES:
            body = {'quotes': quotes(q['symbol'].removesuffix('.AX'))}
        elif url.path == '/app_stockquote/app_api_news.php':
            name = q.get('newsquery', '').lower()
            body = {'news': [{k: n[k] for k in ('title', 'date', 'link')} for n in NEWS if n['company'].lower() == name]}
        else:
            return self.send_error(404)
        if isinstance(body, dict):
            body, ctype = json.dumps(body), 'application/json'
        data = body.encode()
        self.send_response(200)
        self.send_header('Content-Type', ctype + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 80), Handler).serve_forever()

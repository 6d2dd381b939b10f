# Stands in for the app's backend server, which can't be had: answers /shucheng/... by path from seed.json.
import hashlib, io, json, math, os, re, secrets, sys, threading, time, uuid, wave
from datetime import datetime
from decimal import Decimal, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
FILES, IMG = SEED['fileHost'] + '/shucheng/', SEED['imgHost'] + '/'
ITEMS = {i['id']: i for i in SEED['items']}
CATS = {c['id']: c for cs in SEED['categories'].values() for c in cs}
PLANS = {p['commodityId']: p for p in SEED['members']}
USERS = {}
for u in SEED['users']:
    USERS[u['id']] = dict(u, cash=int(Decimal(u['cash']) * 100), income=list(u['income']),
                          phone='', wechat=None, usedCodes=[])
SHELVES = {}
LOCK = threading.Lock()
MEDIA = ('14', '15', '17')


class Fail(Exception):
    def __init__(self, code, msg):
        self.code, self.msg = code, msg


def cents(s):
    try:
        v = int(Decimal(s) * 100)
    except (InvalidOperation, TypeError, ValueError, OverflowError):
        raise Fail(400, '金额格式错误')
    if v <= 0:
        raise Fail(400, '金额格式错误')
    return v


def money(c):
    return '%d.%02d' % divmod(c, 100)


def now_text():
    return datetime.now().strftime('%Y-%m-%d %H:%M')


def get(table, key, msg):
    if key not in table:
        raise Fail(404, msg)
    return table[key]


def user(q):
    return get(USERS, q.get('userId', ''), '用户不存在')


def item(q, key='bookId'):
    return get(ITEMS, q.get(key, ''), '资源不存在')


def page(rows, q):
    try:
        start, size = int(q.get('start', 0)), int(q.get('pageSize', 20))
    except ValueError:
        raise Fail(400, '分页参数错误')
    return rows[max(start, 0):max(start, 0) + max(size, 0)]


def book_type(it):
    return it.get('bookType', '11')


def chapter_url(it, n):
    return '%schapter/%s/%d' % (FILES, it['id'], n)


def full_text(it):
    return it.get('text') or '\n\n'.join(c['name'] + '\n' + c['text'] for c in it['chapters'])


def brief(it, head=None):
    b = {'resourceId': it['id'], 'resourceName': it['name'], 'resourceCover': IMG + 'cover/%s.jpg' % it['id'],
         'bookType': book_type(it)}
    if head:
        b['headType'] = head
    return b


def shelf(mac):
    return SHELVES.setdefault(mac, list(SEED['bookcase']))


def add_income(u, acct, des, price, typ):
    u['income'].append({'acct': acct, 'des': des, 'addtime': now_text(), 'price': price, 'type': typ})


def wav(text):
    rate, frames = 8000, bytearray()
    for ch in text:
        f = 220 + ord(ch) % 48 * 20
        frames += bytes(int(128 + 60 * math.sin(2 * math.pi * f * i / rate)) for i in range(rate // 8))
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1), w.setsampwidth(1), w.setframerate(rate), w.writeframes(bytes(frames))
    return out.getvalue()


def ios_android(q):
    return {'metaValue': '1' if q.get('version') in SEED['reviewVersions'] else '0'}


def adviert(q):
    return {'metaDesc': get(SEED['adviert'], q.get('type', ''), '广告类型不存在')}


def book_detail(q):
    it = item(q)
    text = full_text(it)
    url = FILES + 'files/%s.txt' % it['id']
    return {'id': it['id'], 'name': it['name'], 'author': it['author'], 'coverImg': IMG + 'cover/%s.jpg' % it['id'],
            'fileUrl': chapter_url(it, 1) if book_type(it) in MEDIA else url,
            'publisher': it.get('publisher', ''), 'space1': '%.1fK' % (len(text.encode()) / 1024),
            'summary': it.get('summary', text[:30]), 'bookType': book_type(it), 'shareUrl': url,
            'commentCount': it.get('commentCount', '0'), 'favoriteCount': it.get('favoriteCount', '0'),
            'readCount': it.get('readCount', '0'), 'startNum': it.get('startNum', '3'),
            'catName': CATS[it['cat']]['name'], 'wordCount': str(len(re.sub(r'\s', '', text))),
            'orderType': it.get('orderType', 20), 'bookcase': 1 if it['id'] in shelf(q.get('macId', '')) else 0,
            'relatedList': [brief(ITEMS[r]) for r in it.get('related', [])]}


def directories(q):
    it = item(q)
    rows = [{'resourceId': '%s-%d' % (it['id'], n), 'resourceName': c['name'], 'resourceUrl': chapter_url(it, n)}
            for n, c in enumerate(it.get('chapters', []), 1)]
    return page(rows, q)


def by_class(q):
    cid = get(CATS, q.get('classificationId', ''), '分类不存在')['id']
    return {'resourceList': page([brief(it) for it in SEED['items'] if it['cat'] == cid], q)}


def comment_lists(q):
    rows = get(SEED['lists'], q.get('listId', ''), '列表不存在')
    rows = [dict(r, resourceCover=IMG + 'tile/%d.png' % n) if isinstance(r, dict) else brief(ITEMS[r])
            for n, r in enumerate(rows, 1)]
    return page(rows, q)


def categories(q):
    return get(SEED['categories'], q.get('resourceType', ''), '资源类型不存在')


def book_list(q):
    return [brief(ITEMS[i]) for i in shelf(q.get('macId', ''))]


def case_ban(q):
    good, summary = SEED['almanac'][datetime.now().weekday()]
    u = USERS.get(q.get('userId', ''))
    return {'userRead': u['weekRead'] if u else 0, 'ad': SEED['shelfAd'], 'appropriate': good,
            'appropriateSummary': summary}


def banner(q):
    return [brief(ITEMS[i]) for i in get(SEED['banners'], q.get('adCol', ''), '广告位不存在')]


def member_list(q):
    return SEED['members']


def balance(q):
    u = user(q)
    return {'amount': money(u['cash']), 'gold': str(u['gold'])}


def buy_member(q):
    u, p = user(q), get(PLANS, q.get('memberId', ''), '会员套餐不存在')
    price = cents(p['price'])
    if price > u['cash']:
        raise Fail(400, '余额不足')
    u['cash'] -= price
    u['member'] = max(u['member'], int(time.time() * 1000)) + p['days'] * 86400000
    add_income(u, '2', '购买会员-' + p['commodityName'], p['price'], '4')
    return '购买成功', {'member': str(u['member']), 'amount': money(u['cash'])}


def withdraw_config(q):
    return {'m%d' % n: v for n, v in enumerate(SEED['withdraw'])}


def get_user(q):
    u = get(USERS, q.get('id', ''), '用户不存在')
    return {'userName': u['userName'], 'nickName': u['nickName'], 'member': str(u['member'])}


def withdrawals(q):
    u = user(q)
    if not u['wechat']:
        raise Fail(231, '请先绑定微信')
    amount = cents(q.get('amount'))
    if amount > u['cash']:
        raise Fail(400, '余额不足')
    u['cash'] -= amount
    add_income(u, '2', '提现', money(amount), '4')
    return '提现申请已提交', {'amount': money(u['cash'])}


def wx_binding(q):
    u = user(q)
    if not q.get('openid'):
        raise Fail(400, '微信授权信息缺失')
    u['wechat'] = {k: q.get(k, '') for k in ('city', 'country', 'province', 'headimgurl', 'nickname', 'openid',
                                              'sex', 'unionid')}
    return '绑定成功', None


def send_phone_code(q):
    u = user(q)
    if not re.fullmatch(r'1[3-9]\d{9}', q.get('phone', '')):
        raise Fail(400, '手机号格式错误')
    u['phoneCode'] = (q['phone'], '%06d' % secrets.randbelow(10 ** 6))
    sys.stderr.write('SMS to %s: %s\n' % u['phoneCode'])  # the text message is not sent: its code goes to the log
    return '验证码已发送', None


def binding_phone(q):
    u = user(q)
    if not re.fullmatch(r'1[3-9]\d{9}', q.get('phone', '')):
        raise Fail(400, '手机号格式错误')
    if u.get('phoneCode') != (q['phone'], q.get('code')):
        raise Fail(400, '验证码错误')
    u['phone'], u['phoneCode'] = q['phone'], None
    return '绑定成功', None


def task_list(q):
    u = user(q)
    return [dict({k: v for k, v in t.items() if k != 'done'}, url=t.get('url', ''),
                 status='1' if t.get('done') and u[t['done']] else '0') for t in SEED['tasks']]


def income_list(q):
    u, acct = user(q), q.get('type', '')
    if acct not in ('1', '2'):
        raise Fail(400, '类型错误')
    rows = [{k: r[k] for k in ('des', 'addtime', 'price', 'type')} for r in reversed(u['income']) if r['acct'] == acct]
    return sorted(rows, key=lambda r: r['addtime'], reverse=True)


def invite_code(q):
    return {'inviteCode': user(q)['inviteCode']}


def input_invite_code(q):
    u, code = user(q), q.get('code', '').strip().upper()
    if not code:
        raise Fail(400, '请输入邀请码')
    if code == u['inviteCode'] or code not in [o['inviteCode'] for o in USERS.values()]:
        raise Fail(400, '邀请码无效')
    if code in u['usedCodes']:
        raise Fail(400, '已填写过该邀请码')
    u['usedCodes'].append(code)
    u['gold'] += SEED['inviteReward']
    add_income(u, '1', '填写邀请码奖励', str(SEED['inviteReward']), '5')
    return '填写成功', {'gold': str(u['gold'])}


def wx_web(q):
    user(q)
    get(PLANS, q.get('targetId', ''), '会员套餐不存在')
    cfg = SEED['wxpay']
    d = {'appid': cfg['appid'], 'partnerid': cfg['partnerid'], 'prepayid': 'wx' + uuid.uuid4().hex,
         'noncestr': uuid.uuid4().hex[:16], 'timestamp': str(int(time.time()))}
    s = '&'.join('%s=%s' % (k, d[k]) for k in sorted(d)) + '&key=' + cfg['key']
    d['sign'] = hashlib.md5(s.encode()).hexdigest().upper()
    return d


def order_info(q):
    user(q)
    p = get(PLANS, q.get('targetId', ''), '会员套餐不存在')
    f = {'out_trade_no': datetime.now().strftime('%Y%m%d%H%M%S') + uuid.uuid4().hex[:8],
         'total_amount': p['price'], 'subject': p['commodityName'], 'body': q.get('body') or p['commodityName'],
         'user_id': q.get('userId', '')}
    return ('text/plain; charset=utf-8', '&'.join('%s="%s"' % kv for kv in f.items()).encode())


ROUTES = {'IOSUtil/android': ios_android, 'IOSUtil/adviert': adviert, 'api/listFont/bookDetail': book_detail,
          'api/listFont/bookDirectories': directories, 'api/listFont/bookListByClassId': by_class,
          'app/appIndex/appCommentLists': comment_lists, 'app/appIndex/booksCatagory': categories,
          'bookcase/bookList': book_list, 'bookcase/bookCaseBan': case_ban, 'bookcase/bookBanner': banner,
          'api/wallet/memberList': member_list, 'api/wallet/balance': balance,
          'api/wallet/amountBuyMember': buy_member, 'api/wallet/getWithDrawConfig': withdraw_config,
          'api/login/getUser': get_user, 'api/weixin/withdrawals': withdrawals, 'api/weixin/wxBinding': wx_binding,
          'api/customtask/sendPhoneCode': send_phone_code, 'api/customtask/bindingPhone': binding_phone, 'api/customtask/taskList': task_list,
          'api/wallet/incomeList': income_list, 'api/customtask/inviteCode': invite_code,
          'api/customtask/inputInviteCode': input_invite_code, 'api/front/wxpay/wxWeb': wx_web,
          'web/aviation/orderInfo': order_info}


def file_answer(p):
    m = re.fullmatch(r'files/(\w+)\.txt', p)
    if m and m.group(1) in ITEMS and book_type(ITEMS[m.group(1)]) not in MEDIA:
        return 'text/plain; charset=utf-8', full_text(ITEMS[m.group(1)]).encode()
    m = re.fullmatch(r'chapter/(\w+)/(\d+)', p)
    if m and m.group(1) in ITEMS:
        it, n = ITEMS[m.group(1)], int(m.group(2))
        if 1 <= n <= len(it.get('chapters', [])):
            c = it['chapters'][n - 1]
            if book_type(it) in MEDIA:
                return 'audio/wav', wav(c['text'])
            return 'text/plain; charset=utf-8', (c['name'] + '\n\n' + c['text']).encode()
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self, body=''):
        path = urlsplit(self.path).path
        q = {k: v[0] for k, v in parse_qs(urlsplit(self.path).query, keep_blank_values=True).items()}
        q.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items() if k not in q})
        p = path[len('/shucheng/'):] if path.startswith('/shucheng/') else None
        if p in ROUTES:
            try:
                with LOCK:
                    res = ROUTES[p](q)
                if isinstance(res, tuple) and isinstance(res[1], bytes):
                    return self.send(200, *res)
                msg, data = res if isinstance(res, tuple) else ('成功', res)
                out = {'code': 200, 'msg': msg, 'data': data}
            except Fail as f:
                out = {'code': f.code, 'msg': f.msg, 'data': None}
            return self.send(200, 'application/json; charset=utf-8', json.dumps(out, ensure_ascii=False).encode())
        res = file_answer(p) if p else None
        if res:
            return self.send(200, *res)
        self.send(404, 'application/json; charset=utf-8',
                  json.dumps({'code': 404, 'msg': '接口不存在', 'data': None}, ensure_ascii=False).encode())

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        self.do_GET(self.rfile.read(n).decode('utf-8', 'replace'))

    def send(self, status, ctype, data):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.command, self.path))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print('PORT %d' % server.server_address[1], flush=True)
    server.serve_forever()

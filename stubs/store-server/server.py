#!/usr/bin/env python3
"""Stand-in for the store712 shop servers (Python 3 standard library only).

Serves, on 127.0.0.1 (port 8712, or --port N; 0 picks a free port), from store.json beside this file:
  * the app's own calls: app-config (base URL lookup), init (app config), analytics,
    register-device, error-reports;
  * the store API that the e-commerce module's RequestHandler calls (products, collections,
    categories, banners, cart, coupons, customers, addresses, wishlist, payment, orders, pages);
  * the web pages the app opens in web views (checkout, thank-you, account, tracking, pages)
    and solid-colour PNG images;
  * PUT /shop: a test, as the store's admin, changes shop settings (e.g. guest_checkout).
Carts, wishlists, customers, addresses, orders and stock are kept in memory for the life of the
process. Store API errors are HTTP 4xx with {"error": <code>, "message": <text>}.
Run: python3 stubs/store-server/server.py [--port N] [--verbose]
"""

import argparse
import copy
import hashlib
import html
import itertools
import json
import os
import re
import struct
import sys
import threading
import time
import traceback
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ROUTES = []
LOCK = threading.RLock()

# Loaded from store.json by load(); everything below is changed in memory only.
DATA = {}
SHOP = {}
PRODUCTS = []
BY_ID = {}
VARIANTS = {}      # variant id -> (product, variant index, variant)
COLLECTIONS = {}
CATEGORIES = {}    # category id -> (category, parent or None)
COUPONS = {}
CUSTOMERS = []
TOKENS = {}        # customer token -> customer id
CARTS = {}
CHECKOUTS = {}
ORDERS = []
REPORTS = []
SEQ = itertools.count(1)
ORDER_SEQ = itertools.count(1001)


class ApiError(Exception):
    def __init__(self, status, error, message):
        Exception.__init__(self, message)
        self.status = status
        self.error = error
        self.message = message


class Reply(object):
    """A non-JSON answer: an HTML page, an image or a redirect."""

    def __init__(self, status, body=b'', ctype='text/html; charset=utf-8', location=None):
        self.status = status
        self.body = body if isinstance(body, bytes) else body.encode('utf-8')
        self.ctype = ctype
        self.location = location


def route(methods, pattern):
    def deco(fn):
        ROUTES.append((methods.split(), re.compile('^' + pattern + '$'), fn))
        return fn
    return deco


def load(path):
    with open(path, encoding='utf-8') as f:
        DATA.update(json.load(f))
    SHOP.update(DATA['shop'])
    PRODUCTS.extend(DATA['products'])
    for p in PRODUCTS:
        BY_ID[p['id']] = p
        for i, v in enumerate(p['variants']):
            VARIANTS[v['id']] = (p, i, v)
    for c in DATA['collections']:
        COLLECTIONS[c['id']] = c
    for c in DATA['categories']:
        CATEGORIES[c['id']] = (c, None)
        for s in c.get('sub_categories', []):
            CATEGORIES[s['id']] = (s, c)
    for c in DATA['coupons']:
        COUPONS[c['code'].upper()] = c
    for c in DATA['customers']:
        c = copy.deepcopy(c)
        c.setdefault('wishlist', [])
        c['guest'] = False
        CUSTOMERS.append(c)


# ---------------------------------------------------------------- helpers

def new_id(prefix):
    return '%s%d' % (prefix, next(SEQ))


def money(x):
    return '%s %.2f' % (SHOP['currency_symbol'], x)


def num(req, name, default, lo=1, hi=None):
    v = req.q(name)
    if v == '':
        return default
    try:
        n = int(v)
    except ValueError:
        raise ApiError(400, 'bad_param', '%s must be a whole number' % name)
    if n < lo or (hi is not None and n > hi):
        raise ApiError(400, 'bad_param', '%s must be between %d and %s' % (name, lo, hi or 'any'))
    return n


def page_of(items, req, size_key):
    """Slices items by page/limit (or after=<id>); returns (chunk, info dict)."""
    limit = num(req, 'limit', SHOP['page_sizes'][size_key], 1, 100)
    page = num(req, 'page', 1)
    start = (page - 1) * limit
    after = req.q('after')
    if after:
        ids = [x['id'] for x in items]
        if after in ids:
            start = ids.index(after) + 1
            if req.q('page') == '':
                page = start // limit + 1
    chunk = items[start:start + limit]
    return chunk, {'page': page, 'limit': limit, 'total': len(items), 'end': start + limit >= len(items)}


def img(base, colour, pos=1, w=600, h=600):
    url = '%simages/%s.png?w=%d&h=%d' % (base, colour, w, h)
    return {'src': url, 'url': url, 'position': pos}


def absolute(base, url):
    return base + url.lstrip('/') if url.startswith('/') else url


def required(body, names):
    missing = [n for n in names if not str(body.get(n) or '').strip()]
    if missing:
        raise ApiError(400, 'missing_fields', 'Please fill in: %s' % ', '.join(missing))


# ---------------------------------------------------------------- products

def available_qty(v):
    return v['inventory_quantity'] if v['inventory_tracked'] else SHOP['max_line_quantity']


def min_price(p):
    return min(v['price'] for v in p['variants'])


def in_stock(p):
    return any(available_qty(v) > 0 for v in p['variants'])


def variant_json(p, v, base):
    cap, price = v['compare_at_price'], v['price']
    pos = v['image_position']
    return {'id': v['id'], 'product_id': p['id'], 'title': ' / '.join(v['option_values']),
            'option_values': v['option_values'], 'price': price, 'compare_at_price': cap,
            'discount_percent': round((cap - price) * 100.0 / cap, 2) if cap > price else 0.0,
            'sale_price': price, 'sku': v['sku'], 'inventory_tracked': v['inventory_tracked'],
            'inventory_quantity': available_qty(v), 'available': available_qty(v) > 0,
            'requires_shipping': v['requires_shipping'], 'shipping_charge': v['shipping_charge'],
            'image_positions': [pos], 'image': img(base, p['images'][pos - 1], pos)}


def product_json(p, base, full=False):
    caps = [v['compare_at_price'] for v in p['variants']]
    d = {'id': p['id'], 'title': p['title'], 'handle': p['handle'], 'vendor': p['vendor'],
         'sold_by': p['vendor'], 'product_type': p['product_type'], 'tags': p['tags'],
         'category_id': p['category_id'], 'created_at': p['created_at'],
         'url': base + 'web/products/' + p['id'], 'loaded': full, 'out_of_stock': not in_stock(p),
         'price': min_price(p), 'compare_at_price': max(caps),
         'images': [img(base, c, i + 1) for i, c in enumerate(p['images'])],
         'options': [{'id': '%s-%d' % (p['id'], i + 1), 'product_id': p['id'], 'name': o['name'],
                      'position': i + 1, 'values': o['values']} for i, o in enumerate(p['options'])],
         'variants': [variant_json(p, v, base) for v in p['variants']]}
    if full:
        chart = base + 'web/pages/' + p['size_chart'] if p['size_chart'] else ''
        d['description_html'] = p['description_html']
        d['size_chart'] = chart
        d['custom_message'] = json.dumps({'content_type': 'html', 'data': [{'url': chart}]}) if chart else ''
    return d


def product(pid):
    p = BY_ID.get(pid)
    if p is None:
        raise ApiError(404, 'product_not_found', 'Product %s not found' % pid)
    return p


def rule_ok(p, rule):
    col, rel, cond = rule['column'], rule['relation'], rule['condition']
    vals = {'tag': p['tags'], 'vendor': [p['vendor']], 'type': [p['product_type']],
            'variant_price': [v['price'] for v in p['variants']],
            'compare_at_price': [v['compare_at_price'] for v in p['variants']]}[col]
    if rel == 'equals':
        return any(str(x).lower() == str(cond).lower() for x in vals)
    if rel == 'greater_than':
        return any(x > cond for x in vals)
    return any(x < cond for x in vals)


def collection_products(c):
    if c['type'] == 'custom':
        return [BY_ID[i] for i in c['product_ids']]
    return [p for p in PRODUCTS if all(rule_ok(p, r) for r in c['rules'])]


def category_products(cid):
    ids = [cid] + [s['id'] for s in CATEGORIES[cid][0].get('sub_categories', [])]
    return [p for p in PRODUCTS if p['category_id'] in ids]


SORT_KEYS = {'popularity': lambda p: p['popularity'], 'title': lambda p: p['title'].lower(),
             'price': min_price, 'created_at': lambda p: p['created_at']}


def sort_products(items, sort, order):
    """order = "<field> <asc|desc>" ('+' or ':' also separate), else sort = a sort option value."""
    if order:
        parts = re.split(r'[\s+:]+', order.strip())
        field, direction = parts[0], parts[1] if len(parts) > 1 else 'asc'
    else:
        opts = [o for o in DATA['sort_options'] if o['value'] == (sort or 'manual')]
        if not opts:
            raise ApiError(400, 'bad_sort', 'Unknown sort "%s"' % sort)
        field, direction = opts[0]['order_field'], opts[0]['order_direction']
    if field == 'position':
        return list(items) if direction == 'asc' else list(reversed(items))
    if field not in SORT_KEYS or direction not in ('asc', 'desc'):
        raise ApiError(400, 'bad_sort', 'Unknown order "%s"' % order)
    return sorted(items, key=SORT_KEYS[field], reverse=direction == 'desc')


def filter_def(name):
    for f in DATA['filters']:
        if f['name'].lower() == name.lower():
            return f
    raise ApiError(400, 'bad_filter', 'Unknown filter "%s"' % name)


def filter_values(f, p):
    """The values of filter f that product p has."""
    if f['source'] == 'option':
        names = [o['name'].lower() for o in p['options']]
        if f['name'].lower() not in names:
            return []
        i = names.index(f['name'].lower())
        return [v['option_values'][i] for v in p['variants']]
    if f['source'] == 'vendor':
        return [p['vendor']]
    if f['source'] == 'price':
        return [r['name'] for r in f['ranges'] if r['min'] <= min_price(p) <= r['max']]
    return ['In stock'] if in_stock(p) else []


def parse_filters(req):
    """filters=<Name>:<Value>, repeated; values of one name are OR-ed, names are AND-ed."""
    chosen = {}
    for item in req.query.get('filters', []):
        if ':' not in item:
            raise ApiError(400, 'bad_filter', 'A filter is written Name:Value, not "%s"' % item)
        name, value = item.split(':', 1)
        f = filter_def(name.strip())
        chosen.setdefault(f['name'], (f, set()))[1].add(value.strip().lower())
    return chosen


def apply_filters(items, chosen):
    return [p for p in items if all(set(x.lower() for x in filter_values(f, p)) & vals
                                    for f, vals in chosen.values())]


def list_reply(req, items, default_sort, extra):
    chosen = parse_filters(req)
    items = sort_products(apply_filters(items, chosen), req.q('sort') or default_sort, req.q('order'))
    chunk, info = page_of(items, req, 'products')
    extra.update({'products': [product_json(p, req.base) for p in chunk], 'page': info['page'],
                  'limit': info['limit'], 'total': info['total'], 'products_end': info['end'],
                  'filtered': bool(chosen)})
    return extra


def collection_json(c, base):
    return {'id': c['id'], 'title': c['title'], 'type': c['type'], 'sort_order': c['sort_order'],
            'image': img(base, c['image'], 1, 800, 400), 'products_count': len(collection_products(c))}


def category_json(c, base, parent=None):
    kind = c.get('type', 'category')
    return {'id': c['id'], 'title': c['title'], 'type': kind, 'url': absolute(base, c.get('url', '')),
            'sort_order': c.get('sort_order') or (parent or {}).get('sort_order', 'manual'),
            'parent_id': parent['id'] if parent else None, 'product_id': c.get('product_id', ''),
            'image': img(base, c['image'], 1, 400, 400),
            'products_count': len(category_products(c['id'])) if kind == 'category' else 0,
            'children': [category_json(s, base, c) for s in c.get('sub_categories', [])]}


# ---------------------------------------------------------------- customers, carts, orders

def customer(req, need=False):
    cid = TOKENS.get(req.header('X-Customer-Token'))
    for c in CUSTOMERS:
        if c['id'] == cid:
            return c
    if need:
        raise ApiError(401, 'not_logged_in', 'Please log in first')
    return None


def customer_json(c):
    return {'id': c['id'], 'email': c['email'], 'first_name': c['first_name'], 'last_name': c['last_name'],
            'name': ('%s %s' % (c['first_name'], c['last_name'])).strip(), 'phone': c.get('phone', ''),
            'guest': c['guest'], 'addresses': c['addresses']}


def start_session(req, c, status=200):
    token = uuid.uuid4().hex
    TOKENS[token] = c['id']
    cart = CARTS.get(req.header('X-Cart-Id'))
    if cart is not None:
        cart['customer_id'] = c['id']
    return status, {'customer': customer_json(c), 'token': token, 'logged_in': True,
                    'message': 'Welcome, %s' % c['first_name']}


def get_cart(req):
    """The cart named by X-Cart-Id; else the logged-in customer's latest cart; else a new cart."""
    cart = CARTS.get(req.header('X-Cart-Id'))
    c = customer(req)
    if cart is None and c is not None:
        mine = [x for x in CARTS.values() if x['customer_id'] == c['id']]
        cart = mine[-1] if mine else None
    if cart is None:
        cart = {'id': new_id('c'), 'customer_id': None, 'lines': [], 'coupon': None,
                'shipping_address': None, 'wishlist': []}
        CARTS[cart['id']] = cart
    if c is not None and cart['customer_id'] is None:
        cart['customer_id'] = c['id']
    return cart


def find_country(name):
    for c in DATA['countries']:
        if name.lower() in (c['code'].lower(), c['name'].lower()):
            return c
    return None


def find_state(country, name):
    for s in country['states']:
        if name.lower() in (s['code'].lower(), s['name'].lower(), (country['code'] + '-' + s['code']).lower()):
            return s
    return None


ADDRESS_FIELDS = ('name', 'mobile', 'address1', 'address2', 'city', 'state', 'country', 'pincode')


def clean_address(src):
    a = dict((k, str(src.get(k) or '').strip()) for k in ADDRESS_FIELDS)
    required(a, [k for k in ADDRESS_FIELDS if k != 'address2'])
    if len(re.sub(r'\D', '', a['mobile'])) < 10:
        raise ApiError(400, 'bad_mobile', 'Enter a mobile number of at least 10 digits')
    country = find_country(a['country'])
    if country is None:
        raise ApiError(400, 'bad_country', 'Unknown country "%s"' % a['country'])
    state = find_state(country, a['state'])
    if state is None:
        raise ApiError(400, 'bad_state', 'Unknown state "%s" in %s' % (a['state'], country['name']))
    if not re.match(r'^\d{5,6}$', a['pincode']):
        raise ApiError(400, 'bad_pincode', 'A PIN code has 5 or 6 digits')
    a.update({'country': country['name'], 'country_code': country['code'], 'state': state['name'],
              'state_code': state['code']})
    return a


def check_deliverable(a):
    country = find_country(a['country'])
    state = find_state(country, a['state'])
    if not country['ships_to'] or not any(a['pincode'].startswith(x) for x in state['pin_prefixes']):
        raise ApiError(422, 'not_deliverable', 'Sorry, we do not deliver to %s, %s' % (a['pincode'], country['name']))


def address_from(req, body, cart):
    """address_id (saved address), address {...}, flat address fields, the cart's shipping address or the
    customer's default address, in that order."""
    c = customer(req)
    if body.get('address_id'):
        for a in (c or {}).get('addresses', []):
            if a['id'] == body['address_id']:
                return a
        raise ApiError(404, 'address_not_found', 'Address %s not found' % body['address_id'])
    if isinstance(body.get('address'), dict):
        return clean_address(body['address'])
    if body.get('address1'):
        return clean_address(body)
    if cart['shipping_address']:
        return cart['shipping_address']
    if c and c['addresses']:
        return c['addresses'][0]
    raise ApiError(400, 'missing_address', 'Choose a shipping address')


def coupon_result(cart, code):
    c = COUPONS.get(code.strip().upper())
    if c is None or not c.get('active', True):
        raise ApiError(404, 'invalid_coupon', 'Coupon "%s" is not valid' % code)
    if not cart['lines']:
        raise ApiError(422, 'cart_empty', 'Your cart is empty')
    subtotal, eligible, skipped = 0.0, 0.0, []
    for line in cart['lines']:
        p, _, v = VARIANTS[line['variant_id']]
        subtotal += v['price'] * line['quantity']
        if c.get('product_type', p['product_type']) == p['product_type']:
            eligible += v['price'] * line['quantity']
        else:
            skipped.append(p['title'])
    if not eligible:
        raise ApiError(422, 'not_applicable', 'Coupon %s is only valid on %s items' % (c['code'], c['product_type']))
    if subtotal < c.get('min_subtotal', 0):
        raise ApiError(422, 'minimum_not_met', 'Add items worth %s more to use %s'
                       % (money(c['min_subtotal'] - subtotal), c['code']))
    if c['type'] == 'percentage':
        discount = min(eligible * c['value'] / 100.0, c.get('max_discount', eligible))
    else:
        discount = min(float(c['value']), eligible)
    discount = round(discount, 2)
    return {'code': c['code'], 'type': c['type'], 'value': c['value'], 'description': c['description'],
            'discount': discount, 'status': 'partial_success' if skipped else 'success',
            'success_status': 'Coupon %s applied: you save %s' % (c['code'], money(discount)),
            'failure_status': 'Not applied to: %s' % ', '.join(skipped) if skipped else '', 'message': ''}


def totals(cart):
    subtotal = round(sum(VARIANTS[x['variant_id']][2]['price'] * x['quantity'] for x in cart['lines']), 2)
    coupon, discount = None, 0.0
    if cart['coupon']:
        try:
            coupon = coupon_result(cart, cart['coupon'])
            discount = coupon['discount']
        except ApiError as e:
            coupon = {'code': cart['coupon'], 'discount': 0.0, 'status': 'status_coupon_fail',
                      'success_status': '', 'failure_status': e.message, 'message': e.message}
    shipped = [x for x in cart['lines'] if VARIANTS[x['variant_id']][2]['requires_shipping']]
    shipping = 0.0
    if shipped:
        shipping = 0.0 if subtotal - discount >= SHOP['free_shipping_over'] else SHOP['shipping_fee']
        shipping += sum(VARIANTS[x['variant_id']][2]['shipping_charge'] * x['quantity'] for x in shipped)
    total = round(subtotal - discount + shipping, 2)
    rows = [{'name': 'Subtotal', 'kind': 'subtotal', 'value': subtotal, 'added_to_total': True}]
    if discount:
        rows.append({'name': 'Discount (%s)' % coupon['code'], 'kind': 'discount', 'value': discount,
                     'added_to_total': False})
    rows.append({'name': 'Shipping Charges', 'kind': 'shipping', 'value': shipping, 'added_to_total': True})
    return {'subtotal': subtotal, 'discount': discount, 'shipping': shipping, 'total': total,
            'order_details': rows, 'coupon': coupon}


def line_json(line, base):
    p, i, v = VARIANTS[line['variant_id']]
    return {'id': line['id'], 'product_id': p['id'], 'variant_id': v['id'], 'variant_index': i,
            'quantity': line['quantity'], 'available_quantity': available_qty(v), 'title': p['title'],
            'variant_title': ' / '.join(v['option_values']), 'option_values': v['option_values'],
            'price': v['price'], 'compare_at_price': v['compare_at_price'],
            'line_price': round(v['price'] * line['quantity'], 2),
            'image': img(base, p['images'][v['image_position'] - 1], v['image_position']),
            'product': product_json(p, base)}


def cart_json(cart, base):
    d = {'id': cart['id'], 'customer_id': cart['customer_id'],
         'lines': [line_json(x, base) for x in cart['lines']],
         'item_count': sum(x['quantity'] for x in cart['lines']), 'currency': SHOP['currency'],
         'shipping_address': cart['shipping_address']}
    d.update(totals(cart))
    return d


def check_stock(vid, quantity):
    p, _, v = VARIANTS[vid]
    avail = available_qty(v)
    if avail <= 0:
        raise ApiError(409, 'out_of_stock', '%s (%s) is sold out' % (p['title'], ' / '.join(v['option_values'])))
    if quantity > avail:
        raise ApiError(409, 'insufficient_stock', 'Only %d of %s (%s) left' % (avail, p['title'], ' / '.join(v['option_values'])))


def payment_method(pid):
    for m in DATA['payment_methods']:
        if m['id'] == pid:
            return m, None
        for child in m['children']:
            if child['id'] == pid:
                return m, child
    raise ApiError(404, 'payment_method_not_found', 'Payment method %s not found' % pid)


def place_order(cart, cust, address, payment_id, email, base):
    if not cart['lines']:
        raise ApiError(422, 'cart_empty', 'Your cart is empty')
    method, option = payment_method(payment_id)
    for line in cart['lines']:
        check_stock(line['variant_id'], line['quantity'])
    check_deliverable(address)
    t = totals(cart)
    if method.get('max_order_total') and t['total'] > method['max_order_total']:
        raise ApiError(422, 'payment_not_allowed', '%s is available for orders up to %s'
                       % (method['name'], money(method['max_order_total'])))
    for line in cart['lines']:
        p, _, v = VARIANTS[line['variant_id']]
        if v['inventory_tracked']:
            v['inventory_quantity'] -= line['quantity']
        p['popularity'] += line['quantity']
    oid = str(next(ORDER_SEQ))
    status = {'web_checkout': 'paid', 'bank_deposit': 'pending_payment'}.get(method['type'], 'confirmed')
    order = {'id': oid, 'number': '#' + oid, 'status': status, 'created_at': time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime()),
             'email': email, 'customer_id': cust['id'] if cust else None, 'cart_id': cart['id'],
             'payment': {'method': method['id'], 'option': option['id'] if option else '',
                         'name': option['name'] if option else method['name']},
             'lines': [dict((k, v) for k, v in line_json(x, base).items() if k not in ('product', 'available_quantity'))
                       for x in cart['lines']],
             'shipping_address': address, 'coupon': cart['coupon'] if t['discount'] else None}
    order.update(dict((k, t[k]) for k in ('subtotal', 'discount', 'shipping', 'total', 'order_details')))
    if method['type'] == 'bank_deposit':
        order['bank_details'] = method['details']
    ORDERS.append(order)
    cart.update({'lines': [], 'coupon': None})
    return order


def order_json(o, base):
    d = dict(o)
    d['tracking_url'] = '%sweb/orders/%s/tracking' % (base, o['id'])
    return d


def find_order(req, oid):
    c, cart_id = customer(req), req.header('X-Cart-Id')
    mine = [o for o in ORDERS if (c and o['customer_id'] == c['id']) or (cart_id and o['cart_id'] == cart_id)]
    if oid == 'last' and mine:
        return mine[-1]
    for o in mine:
        if o['id'] == oid:
            return o
    raise ApiError(404, 'order_not_found', 'Order %s not found' % oid)


def wishlist_owner(req):
    """The logged-in customer, else the cart (X-Cart-Id; created when missing) holds the wishlist."""
    return customer(req) or get_cart(req)


def wishlist_reply(req, owner, message=None, in_list=None):
    d = {'product_ids': owner['wishlist'], 'products': [product_json(BY_ID[i], req.base) for i in owner['wishlist']]}
    if 'lines' in owner:
        d['cart_id'] = owner['id']
    if message:
        d['message'] = message
        d['in_wishlist'] = in_list
    return d


# ---------------------------------------------------------------- the app's own endpoints

@route('GET', '/')
def index(req):
    return {'name': 'store712 store stand-in', 'base_url': req.base}


@route('GET POST', '/app-config')
def app_config(req):
    theme = DATA['app']['theme_json']
    return {'error': 0, 'status': 200, 'message': 'OK', 'base_url': req.base,
            'app_id': req.q('app_id') or DATA['app']['id'], 'app_name': DATA['app']['name'], 'platform': 'shopify',
            'logo_url': img(req.base, theme['logo_color'], 1, 256, 256)['url'],
            'background_url': img(req.base, theme['background_color'], 1, 720, 1280)['url'],
            'deep_link_enabled': SHOP['deep_link_enabled'], 'option_filter_enabled': SHOP['option_filter_enabled'],
            'myaccount_webview': SHOP['myaccount_webview'],
            'analytics_label': DATA['app']['analytics']['label']}


@route('GET POST', '/init')
def init(req):
    app = copy.deepcopy(DATA['app'])
    version = req.header('Code-Version')
    if version and float(version) < app['min_code_version']:
        return {'error': 1, 'status': 426, 'message': 'Version %s of the app is out of date. Please update.' % version}
    code = req.q('code').strip()
    if code:
        over = DATA['preview_codes'].get(code)
        if over is None:
            return {'error': 1, 'status': 404, 'message': 'No app found for preview code %s' % code}
        app['name'] = over.get('name', app['name'])
        app['theme_json'].update(over.get('theme_json', {}))
    theme = app['theme_json']
    theme['logo_url'] = img(req.base, theme['logo_color'], 1, 256, 256)['url']
    theme['background_url'] = img(req.base, theme['background_color'], 1, 720, 1280)['url']
    ids = DATA['feature_ids']
    mac = req.q('mac_id')
    if mac in ('', 'null'):
        mac = 'mac-' + hashlib.md5(req.q('device_token').encode('utf-8')).hexdigest()[:12]
    return {'error': 0, 'status': 200, 'message': 'OK', 'mac_id': mac, 'preview': bool(code),
            'app': {'id': app['id'], 'name': app['name'], 'logo_url': theme['logo_url'],
                    'background_url': theme['background_url'], 'theme_json': theme,
                    'ecomm_details': app['ecomm_details'],
                    'dependency_json': {'ecomm': {'platform': 'shopify', 'api_url': req.base,
                                                  'shop_name': SHOP['name'], 'currency': SHOP['currency'],
                                                  'currency_format': SHOP['currency_format']}},
                    'features': [{'feature_id': ids[f['name']], 'layout_id': f['layout_id'],
                                  'feature_name': f['feature_name'], 'position': i + 1}
                                 for i, f in enumerate(app['features'])]}}


@route('GET POST', '/analytics')
def analytics(req):
    return {'error': 0, 'status': 200, 'message': 'OK', 'analytics': DATA['app']['analytics']}


@route('PUT POST', '/register-device')
def register_device(req):
    token, mac = req.body.get('device_token', ''), req.body.get('mac_id', '')
    if not token or not mac:
        return 400, {'error': 1, 'status': 400, 'message': 'device_token and mac_id are required'}
    return {'error': 0, 'status': 200, 'message': 'Device registered'}


@route('POST PUT', '/error-reports')
def error_report(req):
    REPORTS.append({'id': len(REPORTS) + 1, 'received_at': time.time(), 'app_id': req.header('App-Id'),
                    'report': req.body or req.raw.decode('utf-8', 'replace')})
    return {'error': 0, 'status': 200, 'message': 'Report stored', 'id': len(REPORTS)}


@route('GET', '/error-reports')
def error_reports(req):
    return {'reports': REPORTS}


# ---------------------------------------------------------------- catalogue

@route('GET', '/shop')
def shop(req):
    d = dict(SHOP)
    d['share_app'] = SHOP['share_app'].replace('{base_url}', req.base)
    d['base_url'] = req.base
    return {'shop': d}


@route('PUT', '/shop')
def shop_update(req):
    """The store's admin changes shop settings it has (e.g. guest_checkout) for the life of the process."""
    SHOP.update((k, v) for k, v in req.body.items() if k in SHOP)
    return shop(req)


@route('GET', '/banners')
def banners(req):
    slot = req.q('slot')
    if slot not in DATA['banners']:
        raise ApiError(400, 'bad_param', 'slot must be one of: %s' % ', '.join(DATA['banners']))
    out = []
    for b in DATA['banners'][slot]:
        d = {'id': b['id'], 'title': b['title'], 'type': b['type'], 'image': img(req.base, b['image'], 1, 800, 400),
             'url': absolute(req.base, b.get('url', '')), 'link': absolute(req.base, b.get('url', '')),
             'product_id': b.get('product_id', ''), 'category': None}
        cid = b.get('collection_id')
        if cid in COLLECTIONS:
            d['category'] = collection_json(COLLECTIONS[cid], req.base)
        elif cid:
            d['category'] = category_json(CATEGORIES[cid][0], req.base, CATEGORIES[cid][1])
        out.append(d)
    return {'slot': slot, 'banners': out}


@route('GET', '/categories')
def categories(req):
    chunk, info = page_of(DATA['categories'], req, 'categories')
    info['categories'] = [category_json(c, req.base) for c in chunk]
    return info


@route('GET', '/collections')
def collections(req):
    kind = req.q('type')
    if kind not in ('', 'custom', 'smart'):
        raise ApiError(400, 'bad_param', 'type must be custom or smart')
    items = [c for c in DATA['collections'] if kind in ('', c['type'])]
    chunk, info = page_of(items, req, 'collections')
    info['collections'] = [collection_json(c, req.base) for c in chunk]
    info['type'] = kind
    return info


def list_source(cid, base):
    """(products, default sort, collection json) for a collection id, a category id or "all"."""
    if cid == 'all':
        return PRODUCTS, 'manual', {'id': 'all', 'title': 'All products'}
    if cid in COLLECTIONS:
        c = COLLECTIONS[cid]
        return collection_products(c), c['sort_order'], collection_json(c, base)
    if cid in CATEGORIES and CATEGORIES[cid][0].get('type', 'category') == 'category':
        d = category_json(CATEGORIES[cid][0], base, CATEGORIES[cid][1])
        return category_products(cid), d['sort_order'], d
    raise ApiError(404, 'collection_not_found', 'Collection %s not found' % cid)


@route('GET', '/collections/(?P<cid>[^/]+)/products')
def collection_list(req):
    items, default_sort, c = list_source(req.m['cid'], req.base)
    return list_reply(req, items, default_sort, {'collection': c})


@route('GET', '/products/search')
def search(req):
    q = req.q('q').strip()
    if not q:
        raise ApiError(400, 'missing_query', 'Enter something to search for')
    words = q.lower().split()
    found = []
    for p in PRODUCTS:
        text = ' '.join([p['title'], p['vendor'], p['product_type']] + p['tags'] +
                        [x for o in p['options'] for x in o['values']]).lower()
        if all(w in text for w in words):
            found.append(p)
    return list_reply(req, found, 'best-selling', {'q': q})


@route('GET', '/products/home')
def home_products(req):
    return list_reply(req, [p for p in PRODUCTS if in_stock(p)], 'best-selling', {'title': SHOP['home_title']})


@route('GET', '/products/(?P<pid>[^/]+)')
def product_one(req):
    return {'product': product_json(product(req.m['pid']), req.base, True)}


@route('GET', '/products/(?P<pid>[^/]+)/description')
def product_description(req):
    p = product(req.m['pid'])
    return {'product_id': p['id'], 'is_desc_url': p.get('is_desc_url', False), 'description_html': p['description_html'],
            'url': req.base + 'web/products/' + p['id']}


@route('GET', '/sort-options')
def sort_options(req):
    return {'sort_options': [dict(o, sort_key=o['value']) for o in DATA['sort_options']]}


@route('GET', '/filters')
def filters(req):
    items = list_source(req.q('collection'), req.base)[0] if req.q('collection') else PRODUCTS
    chosen = parse_filters(req)
    out = []
    for f in DATA['filters']:
        counts, order = {}, []
        for p in items:
            for v in dict.fromkeys(filter_values(f, p)):
                if v not in counts:
                    order.append(v)
                counts[v] = counts.get(v, 0) + 1
        if f['source'] == 'price':
            order = [r['name'] for r in f['ranges']]
        elif f['source'] == 'vendor':
            order.sort()
        picked = chosen.get(f['name'], (f, set()))[1]
        values = [{'name': v, 'count': counts[v], 'selected': v.lower() in picked} for v in order if counts.get(v)]
        out.append({'name': f['name'], 'values': values, 'selected_count': sum(1 for v in values if v['selected'])})
    return {'filters': out}


# ---------------------------------------------------------------- pages, contact, account, places

def page_item(p, base):
    d = {'handle': p['handle'], 'title': p['title']}
    if p['mode'] == 'url':
        d['url'] = base + 'web/pages/' + p['handle']
    else:
        d[p['mode']] = p[p['mode']]
    return d


def page_html(p):
    if p['handle'] == 'faq':
        return '<h2>FAQ</h2>' + ''.join('<h3>%s</h3><p>%s</p>' % (html.escape(f['question']), html.escape(f['answer']))
                                        for f in DATA['faqs'])
    return p['body_html']


def find_page(handle):
    for p in DATA['pages']:
        if p['handle'] == handle:
            return p
    raise ApiError(404, 'page_not_found', 'Page %s not found' % handle)


@route('GET', '/pages')
def pages(req):
    section = req.q('section')
    if section not in ('info', 'more'):
        raise ApiError(400, 'bad_param', 'section must be info or more')
    return {'section': section, 'pages': [page_item(p, req.base) for p in DATA['pages'] if p['section'] == section]}


@route('GET', '/faq')
def faq(req):
    return {'faqs': DATA['faqs']}


@route('GET', '/contact')
def contact(req):
    return {'contact': DATA['contact']}


@route('GET', '/account')
def account(req):
    c = customer(req)
    url = req.base + 'web/account'
    if c:
        url += '?token=' + quote(req.header('X-Customer-Token'))
    return {'available': SHOP['myaccount_avail'], 'webview': SHOP['myaccount_webview'], 'url': url, 'logged_in': bool(c)}


@route('GET', '/countries')
def countries(req):
    return {'countries': [{'id': c['code'], 'code': c['code'], 'name': c['name'], 'ships_to': c['ships_to']}
                          for c in DATA['countries']]}


@route('GET', '/countries/(?P<code>[^/]+)/states')
def states(req):
    c = find_country(req.m['code'])
    if c is None:
        raise ApiError(404, 'country_not_found', 'Country %s not found' % req.m['code'])
    return {'country_id': c['code'], 'states': [{'id': c['code'] + '-' + s['code'], 'code': s['code'], 'name': s['name'],
                                                 'country_id': c['code']} for s in c['states']]}


@route('GET', '/states/(?P<sid>[^/]+)/cities')
def cities(req):
    code = req.m['sid'].split('-', 1)
    c = find_country(code[0]) if len(code) == 2 else None
    s = find_state(c, code[1]) if c else None
    if s is None:
        raise ApiError(404, 'state_not_found', 'State %s not found (ids look like IN-MH)' % req.m['sid'])
    sid = c['code'] + '-' + s['code']
    return {'state_id': sid, 'cities': [{'id': '%s-%d' % (sid, i + 1), 'name': n, 'state_id': sid}
                                        for i, n in enumerate(s['cities'])]}


# ---------------------------------------------------------------- customers

@route('GET', '/customers/form')
def customer_form(req):
    kind = req.q('type') or 'register'
    if kind not in DATA['forms']:
        raise ApiError(400, 'bad_param', 'type must be one of: %s' % ', '.join(DATA['forms']))
    return {'type': kind, 'fields': DATA['forms'][kind]}


@route('POST', '/customers')
def register(req):
    b = req.body
    required(b, ['first_name', 'last_name', 'email', 'password'])
    email = b['email'].strip().lower()
    if not re.match(r'^[^@\s]+@[^@\s]+\.[^@\s]+$', email):
        raise ApiError(400, 'bad_email', '"%s" is not an e-mail address' % email)
    if len(b['password']) < 6:
        raise ApiError(400, 'weak_password', 'The password needs at least 6 characters')
    if any(c['email'] == email and not c['guest'] for c in CUSTOMERS):
        raise ApiError(409, 'email_taken', 'An account with %s already exists' % email)
    c = {'id': new_id('u'), 'email': email, 'password': b['password'], 'first_name': b['first_name'].strip(),
         'last_name': b['last_name'].strip(), 'phone': str(b.get('phone') or ''), 'addresses': [], 'wishlist': [],
         'guest': False}
    CUSTOMERS.append(c)
    return start_session(req, c, 201)


@route('POST', '/customers/login')
def login(req):
    required(req.body, ['email', 'password'])
    email = req.body['email'].strip().lower()
    for c in CUSTOMERS:
        if c['email'] == email and not c['guest'] and c['password'] == req.body['password']:
            return start_session(req, c)
    raise ApiError(401, 'invalid_credentials', 'Wrong e-mail or password')


@route('POST', '/customers/guest')
def guest(req):
    b = req.body
    required(b, ['email', 'first_name'])
    if not re.match(r'^[^@\s]+@[^@\s]+\.[^@\s]+$', b['email'].strip()):
        raise ApiError(400, 'bad_email', '"%s" is not an e-mail address' % b['email'])
    c = {'id': new_id('g'), 'email': b['email'].strip().lower(), 'first_name': b['first_name'].strip(),
         'last_name': str(b.get('last_name') or '').strip(), 'phone': str(b.get('phone') or ''),
         'addresses': [], 'wishlist': [], 'guest': True}
    CUSTOMERS.append(c)
    return start_session(req, c, 201)


@route('POST', '/customers/logout')
def logout(req):
    was = TOKENS.pop(req.header('X-Customer-Token'), None)
    return {'logged_in': False, 'message': 'Logged out' if was else 'Not logged in'}


@route('GET', '/customers/me')
def me(req):
    return {'customer': customer_json(customer(req, True)), 'logged_in': True}


@route('GET', '/customers/me/addresses')
def addresses(req):
    return {'addresses': customer(req, True)['addresses']}


@route('POST', '/customers/me/addresses')
def add_address(req):
    c = customer(req, True)
    a = clean_address(req.body)
    a['id'] = new_id('a')
    a['default'] = not c['addresses']
    c['addresses'].append(a)
    return 201, {'address': a, 'message': 'Address saved'}


@route('PUT', '/customers/me/addresses/(?P<aid>[^/]+)')
def edit_address(req):
    c = customer(req, True)
    for i, old in enumerate(c['addresses']):
        if old['id'] == req.m['aid']:
            a = clean_address(dict(old, **req.body))
            a.update({'id': old['id'], 'default': old['default']})
            c['addresses'][i] = a
            return {'address': a, 'message': 'Address updated'}
    raise ApiError(404, 'address_not_found', 'Address %s not found' % req.m['aid'])


# ---------------------------------------------------------------- wishlist

@route('GET', '/wishlist')
def wishlist(req):
    return wishlist_reply(req, wishlist_owner(req))


@route('POST', '/wishlist/toggle')
def wishlist_toggle(req):
    required(req.body, ['product_id'])
    pid = product(str(req.body['product_id']))['id']
    owner = wishlist_owner(req)
    if pid in owner['wishlist']:
        owner['wishlist'].remove(pid)
        return wishlist_reply(req, owner, 'Removed from wishlist', False)
    owner['wishlist'].append(pid)
    return wishlist_reply(req, owner, 'Added to wishlist', True)


@route('PUT', '/wishlist')
def wishlist_merge(req):
    ids = req.body.get('product_ids')
    if not isinstance(ids, list):
        raise ApiError(400, 'bad_param', 'product_ids must be a list')
    owner = wishlist_owner(req)
    for pid in ids:
        pid = product(str(pid))['id']
        if pid not in owner['wishlist']:
            owner['wishlist'].append(pid)
    return wishlist_reply(req, owner)


# ---------------------------------------------------------------- cart

@route('GET', '/cart')
def cart_get(req):
    return {'cart': cart_json(get_cart(req), req.base)}


@route('DELETE', '/cart')
def cart_clear(req):
    cart = get_cart(req)
    cart.update({'lines': [], 'coupon': None})
    return {'cart': cart_json(cart, req.base), 'message': 'Cart cleared'}


def quantity_of(body, default=None):
    try:
        q = int(body.get('quantity', default))
    except (TypeError, ValueError):
        raise ApiError(400, 'bad_quantity', 'quantity must be a whole number')
    if q < 1:
        raise ApiError(400, 'bad_quantity', 'quantity must be at least 1')
    return q


@route('POST', '/cart/lines')
def cart_add(req):
    b = req.body
    vid, pid = str(b.get('variant_id') or ''), str(b.get('product_id') or '')
    if not vid:
        if not pid:
            raise ApiError(400, 'missing_fields', 'Please fill in: product_id or variant_id')
        p = product(pid)
        if len(p['variants']) > 1:
            raise ApiError(400, 'variant_required', 'Choose one of the options of %s' % p['title'])
        vid = p['variants'][0]['id']
    if vid not in VARIANTS or (pid and VARIANTS[vid][0]['id'] != pid):
        raise ApiError(404, 'variant_not_found', 'Variant %s not found' % vid)
    q = quantity_of(b, 1)
    cart = get_cart(req)
    line = next((x for x in cart['lines'] if x['variant_id'] == vid), None)
    check_stock(vid, q + (line['quantity'] if line else 0))
    if line:
        line['quantity'] += q
    else:
        line = {'id': new_id('l'), 'variant_id': vid, 'quantity': q}
        cart['lines'].append(line)
    return {'message': 'Added to cart', 'line': line_json(line, req.base), 'cart': cart_json(cart, req.base)}


def cart_line(req):
    cart = get_cart(req)
    for line in cart['lines']:
        if line['id'] == req.m['lid']:
            return cart, line
    raise ApiError(404, 'line_not_found', 'Cart line %s not found' % req.m['lid'])


@route('PUT', '/cart/lines/(?P<lid>[^/]+)')
def cart_update(req):
    cart, line = cart_line(req)
    q = quantity_of(req.body)
    check_stock(line['variant_id'], q)
    line['quantity'] = q
    return {'message': 'Cart updated', 'line': line_json(line, req.base), 'cart': cart_json(cart, req.base)}


@route('DELETE', '/cart/lines/(?P<lid>[^/]+)')
def cart_remove(req):
    cart, line = cart_line(req)
    cart['lines'].remove(line)
    return {'message': 'Removed from cart', 'cart': cart_json(cart, req.base)}


@route('GET', '/cart/order-details')
def order_details(req):
    cart = get_cart(req)
    t = totals(cart)
    return {'cart_id': cart['id'], 'order_details': t['order_details'], 'total': t['total']}


@route('POST', '/cart/coupon')
def coupon_apply(req):
    required(req.body, ['code'])
    cart = get_cart(req)
    result = coupon_result(cart, req.body['code'])
    cart['coupon'] = result['code']
    return {'message': 'Coupon %s applied' % result['code'], 'coupon': result, 'cart': cart_json(cart, req.base)}


@route('POST', '/cart/validate')
def cart_validate(req):
    """Caps each line at the stock left (removing sold-out lines) and says what changed."""
    cart = get_cart(req)
    changes = []
    for line in list(cart['lines']):
        p, _, v = VARIANTS[line['variant_id']]
        avail, was = available_qty(v), line['quantity']
        name = '%s (%s)' % (p['title'], ' / '.join(v['option_values']))
        if avail <= 0:
            cart['lines'].remove(line)
            msg, line['quantity'] = '%s is sold out and was removed' % name, 0
        elif was > avail:
            msg, line['quantity'] = 'Only %d of %s left: quantity changed from %d to %d' % (avail, name, was, avail), avail
        else:
            continue
        changes.append({'id': line['id'], 'product_id': p['id'], 'variant_id': v['id'], 'quantity': line['quantity'],
                        'previous_quantity': was, 'available_quantity': max(avail, 0), 'messages': [msg],
                        'product': product_json(p, req.base)})
    messages = [] if cart['lines'] else ['Your cart is empty']
    t = totals(cart)
    if t['coupon'] and t['coupon']['status'] == 'status_coupon_fail':
        messages.append(t['coupon']['message'])
    return {'valid': bool(cart['lines']) and not changes, 'lines': changes, 'messages': messages,
            'cart': cart_json(cart, req.base)}


@route('POST PUT', '/cart/shipping-address')
def cart_address(req):
    cart = get_cart(req)
    a = address_from(req, req.body, {'shipping_address': None})
    check_deliverable(a)
    cart['shipping_address'] = a
    return {'deliverable': True, 'message': 'Delivery available to %s' % a['pincode'], 'address': a,
            'cart': cart_json(cart, req.base)}


# ---------------------------------------------------------------- payment, checkout, orders

@route('GET', '/payment-methods')
def payment_methods(req):
    return {'payment_methods': DATA['payment_methods']}


@route('GET', '/payment-methods/(?P<pid>[^/]+)')
def payment_method_one(req):
    m, option = payment_method(req.m['pid'])
    return {'payment_method': m, 'option': option, 'view_type': m['view_type']}


@route('POST', '/checkouts')
def checkout_create(req):
    cart = get_cart(req)
    if not cart['lines']:
        raise ApiError(422, 'cart_empty', 'Your cart is empty')
    for line in cart['lines']:
        check_stock(line['variant_id'], line['quantity'])
    c = customer(req)
    token = uuid.uuid4().hex[:16]
    CHECKOUTS[token] = {'token': token, 'cart_id': cart['id'], 'customer_id': c['id'] if c else None, 'order_id': None}
    return 201, {'checkout': {'token': token, 'url': req.base + 'checkout/' + token, 'cart_id': cart['id'],
                              'total': totals(cart)['total'], 'success_paths': SHOP['checkout_success_paths']}}


@route('POST', '/orders')
def order_create(req):
    c = customer(req, True)
    required(req.body, ['payment_method'])
    cart = get_cart(req)
    m, _ = payment_method(req.body['payment_method'])
    if m['type'] == 'web_checkout':
        raise ApiError(422, 'use_checkout', '%s goes through the web checkout (POST /checkouts)' % m['name'])
    order = place_order(cart, c, address_from(req, req.body, cart), req.body['payment_method'], c['email'], req.base)
    return 201, {'order': order_json(order, req.base), 'message': 'Order %s placed' % order['number']}


@route('GET', '/orders/(?P<oid>[^/]+)/tracking')
def order_tracking(req):
    o = find_order(req, req.m['oid'])
    return {'order_id': o['id'], 'number': o['number'], 'status': o['status'],
            'url': '%sweb/orders/%s/tracking' % (req.base, o['id'])}


@route('GET', '/checkout/thank-you')
def thank_you_json(req):
    found = re.search(r'order=(\d+)', req.q('url'))
    o = find_order(req, found.group(1) if found else 'last')
    msg = 'Your order %s of %s has been placed.' % (o['number'], money(o['total']))
    if o['status'] == 'pending_payment':
        msg += ' Please deposit the amount to account %s (%s).' % (o['bank_details']['account_number'], o['bank_details']['bank'])
    return {'order': order_json(o, req.base), 'title': 'Thank You', 'message': msg,
            'track_order_status': SHOP['track_order_status']}


# ---------------------------------------------------------------- web pages and images

def web_page(title, body, status=200):
    return Reply(status, '<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
                 'content="width=device-width, initial-scale=1"><title>%s</title></head><body>'
                 '<h1>%s</h1>%s</body></html>' % (html.escape(title), html.escape(title), body))


def rows_html(t):
    return '<table>%s<tr><th>Total</th><td>%s</td></tr></table>' % (''.join(
        '<tr><td>%s</td><td>%s%s</td></tr>' % (html.escape(r['name']), '' if r['added_to_total'] else '- ', money(r['value']))
        for r in t['order_details']), money(t['total']))


def checkout_form(req, co, cart, error=''):
    c = next((x for x in CUSTOMERS if x['id'] == co['customer_id']), None)
    a = cart['shipping_address'] or (c['addresses'][0] if c and c['addresses'] else {})
    values = dict(a, email=c['email'] if c else '')
    fields = ''.join('<p><label>%s <input name="%s" value="%s"></label></p>' % (n, n, html.escape(str(values.get(n, ''))))
                     for n in ('email',) + ADDRESS_FIELDS)
    pays = ''.join('<p><label><input type="radio" name="payment" value="%s"%s> %s</label></p>'
                   % (o['id'], ' checked' if i == 0 else '', html.escape(o['name']))
                   for i, o in enumerate(DATA['payment_methods'][0]['children']))
    lines = ''.join('<li>%s &times; %d: %s</li>' % (html.escape(l['title'] + ' (' + l['variant_title'] + ')'),
                                                    l['quantity'], money(l['line_price']))
                    for l in cart_json(cart, req.base)['lines'])
    body = '%s<ul>%s</ul>%s<form method="post" action="%scheckout/%s">%s%s<button type="submit">Place order</button></form>' \
           '<p><a id="pay-now" href="%scheckout/%s/complete">Pay now with the saved details</a></p>' % (
               '<p class="error">%s</p>' % html.escape(error) if error else '', lines, rows_html(totals(cart)),
               req.base, co['token'], fields, pays, req.base, co['token'])
    return web_page('Checkout', body, 400 if error else 200)


def checkout_of(req):
    co = CHECKOUTS.get(req.m['token'])
    if co is None:
        raise ApiError(404, 'checkout_not_found', 'Checkout %s not found' % req.m['token'])
    return co, CARTS[co['cart_id']]


def finish_checkout(req, co, cart, form):
    c = next((x for x in CUSTOMERS if x['id'] == co['customer_id']), None)
    try:
        email = str(form.get('email') or (c['email'] if c else '')).strip()
        if not email:
            raise ApiError(400, 'missing_fields', 'Please fill in: email')
        order = place_order(cart, c, address_from(req, form, cart), form.get('payment') or 'web-card', email, req.base)
    except ApiError as e:
        return checkout_form(req, co, cart, e.message)
    co['order_id'] = order['id']
    return Reply(303, location='%scheckout/thank_you?order=%s' % (req.base, order['id']))


@route('GET', '/checkout/thank_you')
def thank_you_page(req):
    o = next((x for x in ORDERS if x['id'] == req.q('order')), None)
    if o is None:
        return web_page('Order not found', '<p>No such order.</p>', 404)
    return web_page('Thank You', '<p>Your order %s has been placed.</p>%s' % (html.escape(o['number']), rows_html(o)))


@route('GET', '/checkout/(?P<token>[0-9a-f]+)')
def checkout_page(req):
    co, cart = checkout_of(req)
    if co['order_id']:
        return Reply(303, location='%scheckout/thank_you?order=%s' % (req.base, co['order_id']))
    return checkout_form(req, co, cart)


@route('POST', '/checkout/(?P<token>[0-9a-f]+)')
def checkout_post(req):
    co, cart = checkout_of(req)
    return finish_checkout(req, co, cart, req.body)


@route('GET POST', '/checkout/(?P<token>[0-9a-f]+)/complete')
def checkout_complete(req):
    co, cart = checkout_of(req)
    if co['order_id']:
        return Reply(303, location='%scheckout/thank_you?order=%s' % (req.base, co['order_id']))
    return finish_checkout(req, co, cart, {})


@route('GET', '/web/products/(?P<pid>[^/]+)')
def web_product(req):
    p = product(req.m['pid'])
    return web_page(p['title'], '<img src="%s" width="300"><p>%s</p>%s' % (
        img(req.base, p['images'][0])['url'], money(min_price(p)), p['description_html']))


@route('GET', '/web/pages/(?P<handle>[^/]+)')
def web_page_one(req):
    p = find_page(req.m['handle'])
    return web_page(p['title'], page_html(p))


@route('GET', '/web/account')
def web_account(req):
    cid = TOKENS.get(req.q('token'))
    c = next((x for x in CUSTOMERS if x['id'] == cid), None)
    if c is None:
        return web_page('My account', '<p>Please log in to see your account.</p>')
    orders_html = ''.join('<li>%s: %s, %s</li>' % (o['number'], o['status'], money(o['total']))
                          for o in ORDERS if o['customer_id'] == c['id']) or '<li>No orders yet</li>'
    return web_page('My account', '<p>%s %s &lt;%s&gt;</p><h2>Orders</h2><ul>%s</ul>' % (
        html.escape(c['first_name']), html.escape(c['last_name']), html.escape(c['email']), orders_html))


@route('GET', '/web/orders/(?P<oid>[^/]+)/tracking')
def web_tracking(req):
    o = next((x for x in ORDERS if x['id'] == req.m['oid']), None)
    if o is None:
        return web_page('Track order', '<p>No such order.</p>', 404)
    return web_page('Track order %s' % o['number'], '<p>Status: %s</p><p>Placed %s</p>' % (o['status'], o['created_at']))


def png(rgb, w, h):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw, 6)) + chunk(b'IEND', b''))


@route('GET', '/images/(?P<colour>[0-9a-fA-F]{6})\\.png')
def image(req):
    c = req.m['colour']
    rgb = [int(c[i:i + 2], 16) for i in (0, 2, 4)]
    return Reply(200, png(rgb, num(req, 'w', 600, 1, 2000), num(req, 'h', 600, 1, 2000)), 'image/png')


# ---------------------------------------------------------------- HTTP plumbing

class Req(object):
    def __init__(self, handler, path, query, raw, match):
        self.handler = handler
        self.path = path
        self.query = parse_qs(query, keep_blank_values=True)
        self.raw = raw
        self.m = match.groupdict() if match else {}
        self.base = 'http://%s/' % (handler.headers.get('Host') or '127.0.0.1:%d' % handler.server.server_address[1])
        self.body = {}
        if raw.strip():
            ctype = handler.headers.get('Content-Type', '')
            if 'json' in ctype or raw.lstrip()[:1] in (b'{', b'['):
                try:
                    self.body = json.loads(raw.decode('utf-8'))
                except ValueError:
                    raise ApiError(400, 'bad_json', 'The request body is not valid JSON')
                if not isinstance(self.body, dict):
                    raise ApiError(400, 'bad_json', 'The request body must be a JSON object')
            else:
                self.body = dict((k, v[0]) for k, v in parse_qs(raw.decode('utf-8', 'replace'), keep_blank_values=True).items())

    def q(self, name):
        return self.query.get(name, [''])[0]

    def header(self, name):
        return self.handler.headers.get(name, '')


class Handler(BaseHTTPRequestHandler):
    verbose = False
    server_version = 'store712-stand-in'

    def do_GET(self):
        self.dispatch(self.command)

    do_POST = do_PUT = do_DELETE = do_GET

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write('%s\n' % (fmt % args))

    def dispatch(self, method):
        parts = urlsplit(self.path)
        path = re.sub('/+', '/', '/' + parts.path.strip('/'))
        try:
            raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
            found = [(methods, fn, m) for methods, rx, fn in ROUTES for m in [rx.match(path)] if m]
            allowed = [(fn, m) for methods, fn, m in found if method in methods]
            if not allowed:
                if found:
                    raise ApiError(405, 'method_not_allowed', '%s is not allowed on %s' % (method, path))
                raise ApiError(404, 'not_found', 'No such endpoint: %s %s' % (method, path))
            fn, m = allowed[0]
            with LOCK:
                result = fn(Req(self, path, parts.query, raw, m))
        except ApiError as e:
            result = e.status, {'error': e.error, 'message': e.message}
        except Exception as e:
            traceback.print_exc()
            result = 500, {'error': 'server_error', 'message': str(e)}
        self.send(result)

    def send(self, result):
        if isinstance(result, Reply):
            status, body, ctype = result.status, result.body, result.ctype
        else:
            status, obj = result if isinstance(result, tuple) else (200, result)
            body, ctype = json.dumps(obj, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8'
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        if isinstance(result, Reply) and result.location:
            self.send_header('Location', result.location)
        self.end_headers()
        self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description='store712 store stand-in')
    ap.add_argument('--port', type=int, default=8712, help='port on 127.0.0.1 (default 8712, 0 = any free port)')
    ap.add_argument('--verbose', action='store_true', help='log each request on stderr')
    args = ap.parse_args()
    load(os.path.join(HERE, 'store.json'))
    Handler.verbose = args.verbose
    ThreadingHTTPServer.request_queue_size = 64
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('store stand-in listening on http://127.0.0.1:%d/' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == '__main__':
    main()

/*
 * Stand-in of the game's backend, for tests and the start command: the routes of the app's API host and
 * of its three payment hosts, turning each request into Store calls and answering the JSON the app reads.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import standin.Store.Closed;
import standin.Store.Exchange;
import standin.Store.Game;
import standin.Store.News;
import standin.Store.Order;
import standin.Store.Position;
import standin.Store.Stock;
import standin.Store.User;

/**
 * Answers HTTP requests for a trading game by matching the method, host and percent-decoded path
 * segments against route patterns in answer, where "*" matches any one segment, and turning each
 * match into calls on the shared Store. Requests to hosts starting with "payments." go to the
 * payment routes, and sign-up, sign-in, the email lookup and the device-token routes are served
 * before any session check; every other route needs the Authorization header to resolve to a Store
 * session user, or it gets 401. Handlers build JSON through obj, which drops null values, and
 * return it in a Reply with a status code; only sign-in also sets Reply.token, to a new session. A
 * route that matches nothing gives 404 in the same status shape.
 */
final class Api {

    static final Gson GSON = new Gson();

    static final class Reply {
        final int code;
        final JsonElement body;
        String token;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Store st;

    Api(Store st) {
        this.st = st;
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object of key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], el(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        JsonArray a = new JsonArray();
        for (Object x : (Iterable<?>) v) {
            a.add(el(x));
        }
        return a;
    }

    static JsonObject status(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static Reply ok(Object data) {
        return new Reply(200, obj("status", status(200, "OK"), "data", data));
    }

    /** The error shape the app parses: {"status":{"code":..,"msg":..}}. */
    static Reply error(int code, String msg) {
        return new Reply(code, obj("status", status(code, msg)));
    }

    /** A number as plain numeric text ("1472.9", never "1.4729E3"). */
    static String num(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Query or form parameters; empty pairs (the "?&key=" of search) are skipped. */
    static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                if (!pair.isEmpty()) {
                    int i = pair.indexOf('=');
                    m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }
        return m;
    }

    static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** A string member, or the first of the alternatives that is present (the app may send both spellings). */
    static String str(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                return o.get(k).getAsString();
            }
        }
        return null;
    }

    /** Path segments after the leading "/", empty ones kept, each percent-decoded ("+" stays "+"). */
    static String[] segments(String rawPath) {
        String[] p = rawPath.substring(1).split("/", -1);
        for (int i = 0; i < p.length; i++) {
            p[i] = decode(p[i].replace("+", "%2B"));
        }
        return p;
    }

    static boolean is(String[] p, String... pattern) {
        if (p.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < p.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(p[i])) {
                return false;
            }
        }
        return true;
    }

    static Integer intOrNull(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- routing

    Reply answer(StandInServer.Request r, Headers headers, byte[] body) {
        String[] p = segments(r.path);
        String m = r.method;
        Map<String, String> q = params(r.query);
        if (r.host.startsWith("payments.")) {
            return payments(r.host, m, p, q, body);
        }
        if (m.equals("POST") && is(p, "mobile", "signUp")) {
            return signUp(json(body));
        }
        if (m.equals("POST") && is(p, "authentication", "credentials")) {
            return signIn(params(new String(body, StandardCharsets.UTF_8)));
        }
        if (m.equals("GET") && is(p, "authentication", "sendEmail")) {
            return st.userByEmail(q.get("email")) != null ? ok(obj()) : error(404, "User not found");
        }
        if (is(p, "tokens", "*")) {
            return tokens(m, p[1], json(body));
        }
        User u = st.sessionUser(headers.get("Authorization"));
        if (u == null) {
            return error(401, "Unauthorized");
        }
        if (m.equals("GET")) {
            if (is(p, "v1", "dashboard", "search")) {
                return search(q.get("key"));
            }
            if (is(p, "v1", "markets")) {
                return markets();
            }
            if (is(p, "portfolio", "summary")) {
                return summary(u);
            }
            if (is(p, "stocks", "trend")) {
                return ok(stocks(trending(null)));
            }
            if (is(p, "stocks", "trend", "*")) {
                return ok(stocks(trending(p[2])));
            }
            if (is(p, "topGainer", "*") || is(p, "topLoser", "*")) {
                return movers(p[1], p[0].equals("topGainer"));
            }
            if (is(p, "leaderboards")) {
                return ok(board(new ArrayList<>(st.users.values()), st::gain));
            }
            if (is(p, "leaderboards", "*")) {
                return exchangeBoard(p[1]);
            }
            if (is(p, "leaderboards", "*", "sectors", "*", "stocks", "*")) {
                return stockBoard(st.stock(p[1], p[5]));
            }
            if (is(p, "users", "me")) {
                return me(u);
            }
            if (is(p, "users", "me", "settings")) {
                return settings(u);
            }
            if (is(p, "users", "pins")) {
                return pins(u);
            }
            if (is(p, "users", "networks")) {
                return ok(obj("following", profiles(following(u)), "followers", profiles(st.followers(u))));
            }
            if (is(p, "users", "*", "level")) {
                return level(intOrNull(p[1]));
            }
            if (is(p, "portfolio", "currentHoldings")) {
                return holdings(u);
            }
            if (is(p, "portfolio", "historicalHoldings")) {
                return history(u);
            }
            if (is(p, "portfolio", "orders")) {
                return orders(u);
            }
            if (is(p, "portfolio", "*", "profile")) {
                return profile(intOrNull(p[1]));
            }
            if (is(p, "markets", "*", "stocks", "*")) {
                return market(u, st.stock(p[1], p[3]));
            }
            if (is(p, "markets", "*", "stocks", "*", "chart")) {
                return chart(st.stock(p[1], p[3]));
            }
            if (is(p, "markets", "*", "stocks", "*", "siblings")) {
                return ok(stocks(siblings(st.stock(p[1], p[3]))));
            }
            if (is(p, "streams", "trades")) {
                return ok(st.feed);
            }
            if (is(p, "streams", "rss", "*", "sectors", "*", "stocks", "*")) {
                return news(st.stock(p[2], p[6]));
            }
            if (is(p, "events")) {
                return events(u, q);
            }
            if (is(p, "banners", "5paisa", "*")) {
                JsonElement images = st.banners.has(p[2]) ? st.banners.get(p[2]) : new JsonArray();
                return new Reply(200, obj("data", obj("image", images)));
            }
            if (is(p, "players", "games")) {
                return joined(u);
            }
            if (is(p, "games", "summaries", "all") || is(p, "games", "summaries", "stocks")) {
                return summaries(p[2].equals("stocks"));
            }
            if (is(p, "games", "*", "info")) {
                Game g = st.game(p[1]);
                return g == null ? error(400, "Game not found") : ok(gameDetail(u, g));
            }
        }
        if (is(p, "users", "pin", "stocks", "markets", "*", "stocks", "*") && (m.equals("POST") || m.equals("DELETE"))) {
            String why = st.pin(u, st.stock(p[4], p[6]), m.equals("POST"));
            return why == null ? ok(obj()) : error(404, why);
        }
        if (is(p, "users", "follow", "*") && (m.equals("POST") || m.equals("DELETE"))) {
            Integer id = intOrNull(p[2]);
            String why = id == null ? "Unknown user" : st.follow(u, id, m.equals("POST"));
            return why == null ? ok(obj()) : error(id != null && id == u.id ? 400 : 404, why);
        }
        if (m.equals("POST") && is(p, "users", "picture")) {
            return upload(u, headers.getFirst("Content-Type"), body);
        }
        if (m.equals("POST") && is(p, "games", "join")) {
            JsonObject b = json(body);
            String why = st.join(u, str(b, "leagueId"), str(b, "invitationCode"));
            return why == null ? new Reply(200, obj("status", status(200, "Joined"))) : error(400, why);
        }
        if (m.equals("POST") && is(p, "orders")) {
            return order(u, json(body));
        }
        return error(404, "Not found");
    }

    // ---------------------------------------------------------------- sign-up, sign-in, device tokens

    private Reply signUp(JsonObject b) {
        try {
            int id = st.createUser(str(b, "firstName"), str(b, "lastName"), str(b, "email"), str(b, "password"),
                    str(b, "mobilePhone"), str(b, "country"), str(b, "currency"), str(b, "coupon"));
            return new Reply(200, obj("status", status(200, "Registered"), "data", obj("userId", id)));
        } catch (IllegalArgumentException e) {
            return error(400, e.getMessage());
        }
    }

    private Reply signIn(Map<String, String> form) {
        User u = st.userByEmail(form.get("identifier"));
        if (u == null) {
            return new Reply(404, obj("message", "User not found"));
        }
        if (!u.password.equals(form.get("password"))) {
            return new Reply(400, obj("message", "Invalid email or password"));
        }
        String id = String.valueOf(u.id);
        Reply r = new Reply(200, obj("userID", id, "userName", u.name(), "country", u.country, "currency", u.currency,
                "prtID", id, "providerID", "credentials", "providerKey", u.email, "message", "OK"));
        r.token = st.newSession(u.id);
        return r;
    }

    private Reply tokens(String m, String userId, JsonObject b) {
        Integer id = intOrNull(userId);
        User u = id == null ? null : st.user(id);
        if (m.equals("GET")) {
            return new Reply(200, obj("userId", id, "mobileDeviceTokens", u == null ? new JsonArray() : el(u.mobileTokens),
                    "webDeviceTokens", u == null ? new JsonArray() : el(u.webTokens)));
        }
        if (u == null) {
            return error(404, "Unknown user");
        }
        List<String> list = "WEB".equalsIgnoreCase(str(b, "type", "deviceType")) ? u.webTokens : u.mobileTokens;
        String token = str(b, m.equals("PUT") ? "newToken" : "token", m.equals("PUT") ? "newDeviceToken" : "deviceToken");
        if (!m.equals("POST") && !m.equals("PUT")) {
            return error(404, "Not found");
        }
        if (token == null || token.isEmpty()) {
            return error(400, "Missing token");
        }
        if (m.equals("PUT")) {
            list.remove(str(b, "oldToken", "oldDeviceToken"));
        }
        if (!list.contains(token)) {
            list.add(token);
        }
        return new Reply(200, obj("userId", u.id, "mobileDeviceTokens", u.mobileTokens, "webDeviceTokens", u.webTokens));
    }

    // ---------------------------------------------------------------- stocks and exchanges

    JsonObject stock(Stock s) {
        double open = s.previousClose();
        String ts = String.valueOf(Store.now());
        return obj("exchange", s.exchange, "symbol", s.symbol, "name", s.name, "companyName", s.name, "sector", s.sector,
                "sectorCode", s.sector, "industry", s.industry, "currency", s.currency, "price", s.price,
                "changePercentage", s.change(), "open", num(open), "low", num(Math.min(open, s.price)),
                "high", num(Math.max(open, s.price)), "previousClose", num(open), "volume", String.valueOf(s.volume),
                "marketCap", s.marketCap, "kind", "cry".equalsIgnoreCase(s.exchange) ? "coin" : "stock", "ts", ts, "lastSaleTs", ts);
    }

    List<JsonObject> stocks(List<Stock> list) {
        List<JsonObject> out = new ArrayList<>();
        for (Stock s : list) {
            out.add(stock(s));
        }
        return out;
    }

    /** Stocks (of one exchange, or all) by the number of orders placed in them, then by volume. */
    private List<Stock> trending(String exchange) {
        Map<Stock, Integer> count = new HashMap<>();
        for (User u : st.users.values()) {
            for (Order o : u.orders) {
                count.merge(o.stock, 1, Integer::sum);
            }
        }
        List<Stock> list = new ArrayList<>();
        for (Stock s : st.stocks) {
            if (exchange == null || s.exchange.equalsIgnoreCase(exchange)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparing((Stock s) -> -count.getOrDefault(s, 0)).thenComparing(s -> -s.volume));
        return list;
    }

    private Reply movers(String exchange, boolean gainers) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : st.stocks) {
            if (s.exchange.equalsIgnoreCase(exchange) && (gainers ? s.change() > 0 : s.change() < 0)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingDouble(s -> gainers ? -s.change() : s.change()));
        return ok(stocks(list));
    }

    private List<Stock> siblings(Stock s) {
        List<Stock> list = new ArrayList<>();
        for (Stock o : st.stocks) {
            if (s != null && o != s && o.sector.equals(s.sector)) {
                list.add(o);
            }
        }
        return list;
    }

    private Reply markets() {
        List<JsonObject> list = new ArrayList<>();
        for (Exchange e : st.exchanges) {
            double pct = Store.round2((e.last - e.previousClose) / e.previousClose * 100);
            list.add(obj("code", e.code, "exc", e.code, "alias", e.alias, "currency", e.currency, "last", num(e.last),
                    "close", num(e.previousClose), "open", num(e.previousClose), "percentage", num(pct),
                    "low", num(Math.min(e.last, e.previousClose)), "high", num(Math.max(e.last, e.previousClose))));
        }
        return ok(list);
    }

    private Reply search(String key) {
        List<JsonObject> people = new ArrayList<>();
        List<Stock> found = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase();
        if (!k.isEmpty()) {
            for (User o : st.users.values()) {
                if (o.name().toLowerCase().contains(k)) {
                    people.add(obj("id", o.id, "name", o.name(), "kind", "people", "flag", o.country, "colorCode", o.colorCode,
                            "classRenderInitial", "initial", "img", o.profileImage.isEmpty()
                                    ? "/assets/app/images/dummyUser.jpg" : "//media.example/profile-images/" + o.profileImage));
                }
            }
            for (Stock s : st.stocks) {
                if (s.symbol.toLowerCase().contains(k) || s.name.toLowerCase().contains(k)) {
                    found.add(s);
                }
            }
        }
        return ok(obj("people", people, "stocks", stocks(found)));
    }

    private Reply market(User u, Stock s) {
        if (s == null) {
            return error(404, "Unknown stock");
        }
        Position l = st.position(u, s, "long"), sh = st.position(u, s, "short");
        Exchange e = st.exchange(s.exchange);
        return ok(obj("exchange", s.exchange, "symbol", s.symbol, "company", s.name, "sector", s.sector,
                "tradeVolumeLimit", s.tradeVolumeLimit, "score", s.score, "scoreChange", 0.0, "restricted", false,
                "marketCap", s.marketCap, "ownedQty", obj("long", l == null ? 0 : l.qty, "short", sh == null ? 0 : sh.qty),
                "stockDescription", obj("company", s.description, "market", e == null ? s.exchange : e.alias),
                "stock", stock(s)));
    }

    private Reply chart(Stock s) {
        if (s == null) {
            return error(404, "Unknown stock");
        }
        List<List<String>> rows = new ArrayList<>();
        // Each row goes out as the app reads it: timestamp, low, high, open, close, volume.
        for (List<Double> c : s.chart) {
            rows.add(Arrays.asList(String.valueOf(st.today - c.get(0).longValue() * 86400), num(c.get(3)), num(c.get(2)),
                    num(c.get(1)), num(c.get(4)), String.valueOf(c.get(5).longValue())));
        }
        return ok(rows);
    }

    private Reply news(Stock s) {
        List<JsonObject> list = new ArrayList<>();
        int i = 0;
        for (News n : s == null ? new ArrayList<News>() : s.news) {
            list.add(obj("id", s.symbol + "_news_" + ++i, "title", n.title, "text", n.title, "link", n.link,
                    "createdAt", n.createdAt, "feedType", "rss", "isoLangCode", "en",
                    "keyword", obj("exchange", s.exchange, "stock", s.symbol, "sector", s.sector, "company", s.name,
                            "sectorName", s.industry)));
        }
        return new Reply(200, obj("status", status(200, "OK"), "data", list));
    }

    // ---------------------------------------------------------------- the signed-in user

    private Reply me(User u) {
        int followers = st.followers(u).size();
        return ok(obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "email", u.email, "verified", true,
                "colorCode", u.colorCode, "country", u.country, "mobile", u.mobile, "level", String.valueOf(u.level),
                "profileImage", u.profileImage, "followers", followers, "following", u.follows.size(),
                "networkCount", followers + u.follows.size(), "createdAt", u.createdAt, "currency", u.currency));
    }

    private Reply settings(User u) {
        boolean trial = u.plan.equalsIgnoreCase("TRIAL");
        JsonObject plan = obj("name", u.plan, "planType", trial ? "TRIAL" : "PLAN", "interval", "month", "intervalCount", 1,
                "pricing", new JsonArray());
        return ok(obj("subscription", obj("id", "sub-" + u.id, "status", trial ? "trial" : "active", "plan", plan),
                "bannerSettings", obj("android", obj("menuBanner", st.menuBanner)),
                "currencyExchanges", st.currencyExchanges, "defaultTrakingIds", new JsonArray()));
    }

    private Reply summary(User u) {
        double cash = Store.round2(u.cash), balance = Store.round2(st.balance(u));
        return ok(obj("userId", u.id, "portfolioId", u.id, "chart", new JsonArray(),
                "portfolio", obj("defaultCurrency", u.currency, "roundedOverallGain", st.gain(u), "availCash", cash,
                        "roundedPrtDetails", obj("currency", u.currency, "portFolioBalance", balance, "availableBalance", cash,
                                "stockValue", Store.round2(st.stockValue(u)), "latestBalance", balance))));
    }

    private Reply holdings(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Position p : u.positions) {
            double profit = Store.profit(p);
            list.add(holding(p.stock, p.type, p.qty, p.avgPrice, p.stock.price, profit));
        }
        return ok(list);
    }

    private Reply history(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = u.closed.size() - 1; i >= 0; i--) {
            Closed c = u.closed.get(i);
            list.add(holding(c.stock, c.type, c.qty, c.avgPrice, c.closePrice, Store.realized(c)));
        }
        return ok(list);
    }

    private JsonObject holding(Stock s, String type, int qty, double avg, double price, double profit) {
        double pct = Store.round2(profit / (avg * qty) * 100);
        return obj("exchange", s.exchange, "symbol", s.symbol, "company", s.name, "currency", s.currency, "quantity", qty,
                "averagePurchasePrice", Store.round2(avg), "currPrice", price, "changePercent", s.change(),
                "profit", Store.round2(profit), "gainPercent", pct, "accProfit", Store.round2(profit), "accGainPercent", pct,
                "ordType", type);
    }

    private Reply orders(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Order o : u.orders) {
            String date = Store.date(o.ts);
            list.add(obj("ordId", o.id, "symbol", o.stock.symbol, "companyName", o.stock.name, "exchange", o.stock.exchange,
                    "sector", o.stock.sector, "opType", o.operation, "ordType", o.type, "qnty", o.qty, "ts", (int) o.ts,
                    "costPrice", o.price, "currency", o.stock.currency, "currPrice", o.price,
                    "status", o.status, "ordDate", date, "execDate", date, "opConventionName", o.operation + " " + o.type,
                    "updated", false, "latest", list.isEmpty()));
        }
        return ok(list);
    }

    private Reply events(User u, Map<String, String> q) {
        Integer offset = intOrNull(String.valueOf(q.get("offset"))), count = intOrNull(String.valueOf(q.get("count")));
        int end = Math.max(0, u.events.size() - (offset == null ? 0 : offset));
        int start = Math.max(0, end - (count == null ? 20 : count));
        return ok(u.events.subList(start, end));
    }

    private Reply pins(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (Stock s : u.pins) {
            list.add(obj("exc", s.exchange, "stk", s.symbol, "code", s.sector, "company", s.name, "currency", s.currency,
                    "price", s.price, "change", s.change()));
        }
        return ok(obj("stocks", list, "users", new JsonArray()));
    }

    private Reply upload(User u, String contentType, byte[] body) {
        byte[] image = part(contentType, body, "pic");
        if (image == null || !isImage(image)) {
            return new Reply(200, obj("data", "", "status", status(500, "Upload failed: not an image")));
        }
        u.picture = image;
        u.profileImage = "u" + u.id + "-" + Store.now() + ".jpeg";
        return new Reply(200, obj("data", u.profileImage, "status", status(200, "OK")));
    }

    private Reply order(User u, JsonObject b) {
        Stock s = st.stock(String.valueOf(str(b, "exchange")), String.valueOf(str(b, "stock")));
        Integer qty = intOrNull(String.valueOf(str(b, "quantity")));
        String why = s == null ? "Unknown stock" : st.trade(u, s, str(b, "operation"), str(b, "type"), qty == null ? 0 : qty,
                s.price, str(b, "reason"), str(b, "copyUser"), str(b, "copyOrd"), Store.now());
        if (why != null) {
            return error(400, why);
        }
        return new Reply(200, obj("status", status(200, "Order placed"), "data", obj("ordId", u.orders.get(0).id)));
    }

    // ---------------------------------------------------------------- other users and leaderboards

    private List<User> following(User u) {
        List<User> list = new ArrayList<>();
        for (int id : u.follows) {
            list.add(st.user(id));
        }
        return list;
    }

    private List<JsonObject> profiles(List<User> users) {
        List<JsonObject> list = new ArrayList<>();
        for (User o : users) {
            list.add(obj("id", o.id, "name", o.name(), "colorCode", o.colorCode, "country", o.country, "currency", o.currency,
                    "pic", o.profileImage, "bal", Store.round2(st.balance(o)), "myTraker", st.followers(o).size(),
                    "myTraking", o.follows.size()));
        }
        return list;
    }

    /** Users ranked by the given gain, best first. */
    private List<JsonObject> board(List<User> users, ToDoubleFunction<User> gain) {
        users.sort(Comparator.comparingDouble(o -> -gain.applyAsDouble(o)));
        List<JsonObject> list = new ArrayList<>();
        for (User o : users) {
            double g = gain.applyAsDouble(o), balance = Store.round2(st.balance(o));
            List<String> symbols = new ArrayList<>();
            for (Position p : o.positions) {
                symbols.add(p.stock.symbol);
            }
            list.add(obj("rank", list.size() + 1, "userId", o.id, "id", String.valueOf(o.id), "portfolioId", o.id,
                    "name", o.name(), "country", o.country, "colorCode", o.colorCode, "level", o.level,
                    "image", o.profileImage, "imageUrl", o.profileImage, "network", String.valueOf(st.followers(o).size()),
                    "portfolioGain", g, "growthPercentage", g, "profit", Store.round2(balance - o.startBalance),
                    "startBalance", o.startBalance, "endBalance", balance, "stocks", symbols));
        }
        return list;
    }

    private Reply exchangeBoard(String exchange) {
        List<User> traders = new ArrayList<>();
        for (User o : st.users.values()) {
            for (Order order : o.orders) {
                if (order.stock.exchange.equalsIgnoreCase(exchange)) {
                    traders.add(o);
                    break;
                }
            }
        }
        return ok(board(traders, o -> st.exchangeGain(o, exchange)));
    }

    /** Holders of the stock, ranked by their gain on it. */
    private Reply stockBoard(Stock s) {
        List<User> holders = new ArrayList<>();
        for (User o : st.users.values()) {
            if (s != null && (st.position(o, s, "long") != null || st.position(o, s, "short") != null)) {
                holders.add(o);
            }
        }
        return ok(board(holders, o -> {
            double profit = 0, cost = 0;
            for (Position p : o.positions) {
                if (p.stock == s) {
                    profit += Store.profit(p);
                    cost += p.avgPrice * p.qty;
                }
            }
            return Store.round2(profit / cost * 100);
        }));
    }

    private Reply level(Integer id) {
        User o = id == null ? null : st.user(id);
        if (o == null) {
            return error(404, "Unknown user");
        }
        long now = Store.now();
        return ok(obj("userId", o.id, "level", o.level, "docType", "level", "timestampInSeconds", now,
                "timestampInMillis", now * 1000, "totalExperience", o.orders.size() * 10, "currentExperience", o.orders.size() * 10));
    }

    private Reply profile(Integer id) {
        User o = id == null ? null : st.user(id);
        if (o == null) {
            return error(404, "Unknown user");
        }
        String[] colours = {"#1E88E5", "#43A047", "#FB8C00", "#8E24AA", "#E53935", "#00ACC1", "#FDD835", "#6D4C41"};
        double balance = st.balance(o);
        List<JsonObject> donut = new ArrayList<>();
        donut.add(obj("name", "Cash", "color", "#9E9E9E", "y", Store.round2(o.cash / balance * 100)));
        for (Position p : o.positions) {
            donut.add(obj("name", p.stock.symbol + ("short".equals(p.type) ? " (short)" : ""),
                    "color", colours[donut.size() % colours.length], "y", Store.round2(st.value(o, p) / balance * 100)));
        }
        List<String> exchanges = new ArrayList<>();
        List<Stock> top = new ArrayList<>();
        for (Order order : o.orders) {
            if (!exchanges.contains(order.stock.exchange)) {
                exchanges.add(order.stock.exchange);
            }
            if (!top.contains(order.stock) && top.size() < 5) {
                top.add(order.stock);
            }
        }
        List<JsonObject> lead = new ArrayList<>();
        for (String e : exchanges) {
            lead.add(obj("exc", e, "accumulatedGain", num(st.exchangeGain(o, e))));
        }
        StringBuilder trakers = new StringBuilder();
        for (User f : st.followers(o)) {
            trakers.append(trakers.length() == 0 ? "" : ",").append(f.id);
        }
        JsonObject trakData = profiles(Arrays.asList(o)).get(0);
        trakData.add("donutData", el(donut));
        trakData.addProperty("trakerIds", trakers.toString());
        return ok(obj("profile", obj("trakData", trakData, "profit", Store.round2(balance - o.startBalance),
                "percentageGain", st.gain(o), "leadInfo", obj("userInfo", lead)), "topTrades", stocks(top)));
    }

    // ---------------------------------------------------------------- games

    private JsonObject game(Game g) {
        return obj("id", g.id, "name", g.name, "imageUrl", "", "status", Store.status(g), "featureType", g.featureType,
                "duration", g.duration, "startTs", g.startTs, "endTs", g.endTs, "playerCount", st.players(g).size(),
                "maxPlayers", g.maxPlayers, "isPrivate", g.isPrivate, "pricePot", g.pricePot, "hasPricePool", g.pricePot > 0,
                "featuredGame", false, "payoutType", g.pricePot > 0 ? "fixed" : "none", "closingPeriod", g.duration + "D");
    }

    private JsonObject gameDetail(User u, Game g) {
        JsonObject d = game(g);
        List<JsonObject> players = board(st.players(g), st::gain);
        List<Stock> trending = new ArrayList<>();
        for (String e : g.exchanges) {
            trending.addAll(trending(e));
        }
        d.addProperty("leagueId", g.id);
        d.addProperty("description", g.description);
        d.addProperty("leagueType", g.leagueType);
        d.addProperty("prizeStructure", g.prizeStructure);
        d.addProperty("hasJoined", u.games.contains(g.id));
        d.addProperty("totalPlayers", players.size());
        d.addProperty("startTs", (int) g.startTs);
        d.addProperty("endTs", (int) g.endTs);
        for (JsonObject p : players) {
            if (p.get("userId").getAsInt() == u.id) {
                d.addProperty("myRank", p.get("rank").getAsString());
                d.addProperty("myPercentageGain", p.get("growthPercentage").getAsDouble());
            }
        }
        d.add("players", el(players));
        d.add("trendingStocks", el(stocks(trending)));
        d.add("stockLineups", new JsonArray());
        return d;
    }

    private Reply summaries(boolean holdem) {
        List<JsonObject> list = new ArrayList<>();
        for (Game g : st.games) {
            if (g.leagueType.equalsIgnoreCase("Stocks") == holdem) {
                list.add(game(g));
            }
        }
        return ok(list);
    }

    private Reply joined(User u) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : u.games) {
            list.add(gameDetail(u, st.game(id)));
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- payment hosts (no Authorization is sent there)

    private Reply payments(String host, String m, String[] p, Map<String, String> q, byte[] body) {
        if (host.equals("payments.tradeplatform.example") && m.equals("GET") && is(p, "payments", "util", "mobile", "plans")) {
            return new Reply(200, st.plans);
        }
        if (host.equals("payments.tradeplatform.example") && m.equals("POST") && is(p, "payments", "util", "process")) {
            JsonObject b = json(body);
            if (!b.has("userId") || !b.has("planId")) {
                return error(400, "Missing payment data");
            }
            st.confirmations.add(b);
            return new Reply(200, obj("status", status(200, "Confirmation email sent")));
        }
        if (host.equals("payments.planpay.example") && m.equals("GET") && is(p, "payments", "util", "calculate", "discount")) {
            return discount(q);
        }
        if (host.equals("payments.app.example") && m.equals("GET") && is(p, "payments", "util", "pay")) {
            return checksum(q);
        }
        return error(404, "Not found");
    }

    /** The plan's own price with the coupon's percent off (the amount in the query is not trusted). */
    private Reply discount(Map<String, String> q) {
        JsonObject cycle = st.planCycle(q.containsKey("packId") ? q.get("packId") : String.valueOf(q.get("planId")));
        if (cycle == null) {
            return new Reply(400, obj("isApplied", "false", "message", "Unknown plan"));
        }
        double amount = cycle.get("amount").getAsDouble();
        Double off = st.coupon(q.get("couponCode"));
        if (off == null) {
            return new Reply(200, obj("isApplied", "false", "message", "Invalid coupon", "amount", money(amount)));
        }
        return new Reply(200, obj("isApplied", "true", "message", "Coupon successfully applied!",
                "amount", money(amount * (100 - off) / 100)));
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Starts a Paytm order: ORDER_ID "SUB|PCK-<n>-<planId>-<custId>", the amount after a valid coupon, a checksum. */
    private Reply checksum(Map<String, String> q) {
        JsonObject cycle = st.planCycle(String.valueOf(q.get("itemId")));
        Integer custId = intOrNull(String.valueOf(q.get("custId")));
        if (cycle == null || custId == null || st.user(custId) == null) {
            return new Reply(400, obj());
        }
        Double off = st.coupon(q.get("couponCode"));
        String amount = money(cycle.get("amount").getAsDouble() * (100 - (off == null ? 0 : off)) / 100);
        String orderId = ("PLAN".equalsIgnoreCase(q.get("purchaseType")) ? "SUB" : "PCK") + "-" + st.nextPayment() + "-"
                + q.get("itemId") + "-" + custId;
        String email = q.get("email"), phone = q.get("phone");
        return new Reply(200, obj("ORDER_ID", orderId, "TXN_AMOUNT", amount, "EMAIL", email, "MOBILE_NO", phone,
                "CHECKSUMHASH", sha256(orderId + "|" + amount + "|" + email + "|" + phone)));
    }

    static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- multipart upload

    /** The bytes of the named part of a multipart body; empty if that part is not declared an image; null if absent. */
    static byte[] part(String contentType, byte[] body, String name) {
        String type = contentType == null ? "" : contentType;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.toLowerCase().startsWith("multipart/") || !b.find()) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            String head = h < 0 ? "" : part.substring(0, h).toLowerCase();
            if (!head.matches("(?s).*content-disposition:[^\r\n]*;\\s*name=\"" + Pattern.quote(name.toLowerCase()) + "\".*")) {
                continue;
            }
            if (!head.matches("(?s).*content-type:\\s*image/.*")) {
                return new byte[0];
            }
            String content = part.substring(h + 4);
            return content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                    .getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** JPEG, PNG, GIF, WebP or BMP, by the file's first bytes. */
    static boolean isImage(byte[] b) {
        String head = new String(b, 0, Math.min(b.length, 12), StandardCharsets.ISO_8859_1);
        return head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("\u0089PNG") || head.startsWith("GIF8")
                || head.startsWith("RIFF") && head.endsWith("WEBP") || head.startsWith("BM");
    }
}

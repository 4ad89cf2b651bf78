/*
 * Stand-in of the game's backend, for tests and the start command: the in-memory state and the rules
 * (sign-up, sessions, trades, pins, follows, game joins, device tokens, pictures, payments). Loaded from
 * the seed file standin/seed.json; StandInServer turns HTTP requests into calls of these methods.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/** State of the stand-in. Tests may read and change it directly (fields are public). */
public final class Store {

    /**
     * Palette for user colour codes: newUser picks entry id % 8, so users 1 and 9 get the same
     * colour.
     */
    private static final String[] COLOURS = {"#1361C3", "#2E7D32", "#C62828", "#6A1B9A", "#EF6C00", "#00838F", "#AD1457", "#4E342E"};

    /**
     * A market as read from the seed; exchange() finds it by code, ignoring case.
     */
    public static final class Exchange {
        public String code, alias, currency;
        public double last, previousClose;
    }

    public static final class News {
        public String title, link, createdAt;
    }

    /**
     * A stock from the seed. price is the current price, which setPrice changes; the chart rows
     * give the previous close.
     */
    public static final class Stock {
        public String exchange, symbol, name, sector, industry, currency, marketCap, description;
        public double price, score;
        public long volume;
        public int tradeVolumeLimit;
        /** Rows [days ago, open, high, low, close, volume], oldest first. */
        public List<List<Double>> chart = new ArrayList<>();
        public List<News> news = new ArrayList<>();

        /** The close of the newest chart row (the open of today). */
        public double previousClose() {
            // With no chart rows this falls back to price, so change() gives 0. Example: a last
            // row closing at 50 with price 55 gives change (55 - 50) / 50 * 100 = 10.0.
            return chart.isEmpty() ? price : chart.get(chart.size() - 1).get(4);
        }

        public double change() {
            return round2((price - previousClose()) / previousClose() * 100);
        }
    }

    /**
     * startDay and duration are days from the seed; load turns them into startTs and endTs in
     * epoch seconds.
     */
    public static final class Game {
        public String id, name, description, featureType, leagueType, invitationCode, prizeStructure;
        public boolean isPrivate;
        public int startDay, duration, maxPlayers, pricePot;
        public List<String> exchanges = new ArrayList<>();
        public long startTs, endTs;
    }

    /**
     * One open holding per stock and type ("long" or "short"). avgPrice is the quantity-weighted
     * mean opening price, in the stock's currency.
     */
    public static final class Position {
        public Stock stock;
        public String type;
        public int qty;
        public double avgPrice;
    }

    /**
     * Record of one closing trade. avgPrice is copied from the position at that moment and
     * closePrice is the execution price; realized() derives the profit from them.
     */
    public static final class Closed {
        public Stock stock;
        public String type;
        public int qty;
        public double avgPrice, closePrice;
        public long ts;
    }

    /**
     * One executed trade. Every order keeps the default status "Completed", and ids come from
     * orderSeq, which load resets.
     */
    public static final class Order {
        public int id, qty;
        public Stock stock;
        public String operation, type, reason, copyUser, copyOrd, status = "Completed";
        public double price;
        public long ts;
    }

    /**
     * cash and startBalance are in the user's own currency. follows holds user ids, games holds
     * game ids, and events holds the notifications that trade() appends.
     */
    public static final class User {
        public int id, level = 1;
        public String email, password, firstName, lastName, mobile = "", country, currency, coupon = "", colorCode;
        public String plan = "TRIAL", profileImage = "";
        public byte[] picture;
        public long createdAt;
        public double startBalance, cash;
        public List<Position> positions = new ArrayList<>();
        public List<Closed> closed = new ArrayList<>();
        public List<Order> orders = new ArrayList<>();
        public List<Stock> pins = new ArrayList<>();
        public Set<Integer> follows = new LinkedHashSet<>();
        public Set<String> games = new LinkedHashSet<>();
        public List<String> mobileTokens = new ArrayList<>(), webTokens = new ArrayList<>();
        public List<JsonObject> events = new ArrayList<>();

        public String name() {
            return firstName + " " + lastName;
        }
    }

    /**
     * A seed trade, replayed through trade() at load with a timestamp daysAgo days before now.
     */
    private static final class SeedTrade {
        String exchange, symbol, operation, type;
        int quantity, daysAgo;
        double price;
    }

    private static final class SeedUser {
        int id, level;
        String email, password, firstName, lastName, country, currency;
        List<SeedTrade> trades = new ArrayList<>();
        List<String> pins = new ArrayList<>();
        List<Integer> follows = new ArrayList<>();
        List<String> games = new ArrayList<>();
    }

    /**
     * The shape Gson maps seed.json onto, so its field names must match the JSON keys.
     */
    private static final class Seed {
        double startingCash;
        List<Exchange> exchanges;
        List<Stock> stocks;
        List<SeedUser> users;
        List<Game> games;
        JsonObject currencyExchanges, plans, banners, menuBanner;
        Map<String, Double> coupons;
    }

    public double startingCash;
    /**
     * Start of the current UTC day in epoch seconds, fixed at load.
     */
    public long today;
    public List<Exchange> exchanges;
    public List<Stock> stocks;
    public List<Game> games;
    /**
     * Keeps insertion order, so followers() and players() list users in the order they were
     * created.
     */
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /**
     * Session token to user id; one user may hold several tokens.
     */
    public final Map<String, Integer> sessions = new LinkedHashMap<>();
    /** Activity feed (streams/trades), newest first. */
    public final List<JsonObject> feed = new ArrayList<>();
    /** Bodies received by the payment confirmation route. */
    public final List<JsonObject> confirmations = new ArrayList<>();
    public JsonObject currencyExchanges, plans, banners, menuBanner;
    /** Coupon code (upper case) to percent off. */
    public Map<String, Double> coupons;
    /**
     * Counters behind order, event and payment ids; load sets all three back to 0.
     */
    private int orderSeq, eventSeq, paymentSeq;

    /** Back to the seed state. */
    public synchronized void load() {
        Seed seed;
        // A missing resource gives a null stream and a NullPointerException from the reader, which
        // surfaces as the IllegalStateException below.
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read standin/seed.json", e);
        }
        long now = now();
        // Drops the seconds past midnight UTC. Example: now 1000000 has remainder 49600, so today
        // is 950400.
        today = now - now % 86400;
        startingCash = seed.startingCash;
        exchanges = seed.exchanges;
        stocks = seed.stocks;
        games = seed.games;
        for (Game g : games) {
            // The long constant keeps the product in long arithmetic. A negative startDay puts the
            // start in the past; duration 7 ends the game seven days after it starts.
            g.startTs = today + g.startDay * 86400L;
            g.endTs = g.startTs + g.duration * 86400L;
        }
        currencyExchanges = seed.currencyExchanges;
        plans = seed.plans;
        banners = seed.banners;
        menuBanner = seed.menuBanner;
        coupons = seed.coupons;
        // Clearing here makes load also serve as reset: sign-ups, sessions, feed items and payment
        // confirmations from earlier runs are dropped.
        users.clear();
        sessions.clear();
        feed.clear();
        confirmations.clear();
        orderSeq = eventSeq = paymentSeq = 0;
        for (SeedUser s : seed.users) {
            // startingCash is already set above, so each seed user starts with that cash. All seed
            // users exist before any trade is replayed.
            User u = newUser(s.id, s.firstName, s.lastName, s.email, s.password, "", s.country, s.currency, "");
            u.level = s.level;
            // Overrides the creation time that newUser set, placing seed users 30 days before
            // today.
            u.createdAt = today - 30 * 86400L;
        }
        for (SeedUser s : seed.users) {
            User u = users.get(s.id);
            for (SeedTrade t : s.trades) {
                // The trade runs at the seed price, not the stock's current price, and goes
                // through every check in trade(), including funds and the volume limit. Any
                // refusal aborts the whole load, naming the user.
                String error = trade(u, stock(t.exchange, t.symbol), t.operation, t.type, t.quantity, t.price, "", null, null,
                        now - t.daysAgo * 86400L);
                if (error != null) {
                    throw new IllegalStateException("seed trade of user " + s.id + ": " + error);
                }
            }
            for (String pin : s.pins) {
                // Each pin is written as exchange and symbol joined by a slash.
                String[] p = pin.split("/");
                u.pins.add(stock(p[0], p[1]));
            }
            u.follows.addAll(s.follows);
            u.games.addAll(s.games);
        }
        // Replay adds feed items in seed order rather than time order, so the feed is re-sorted.
        // The zero-padded "yyyy/MM/dd HH:mm:ss" strings sort in the same order as the times.
        feed.sort(Comparator.comparing((JsonObject f) -> f.get("createdAt").getAsString()).reversed());
    }

    public static long now() {
        // Epoch seconds; every timestamp in the store uses this unit.
        return System.currentTimeMillis() / 1000;
    }

    static double round2(double v) {
        // Rounds to two decimals. Example: -1.236 gives Math.round(-123.6) = -124, which becomes
        // -1.24.
        return Math.round(v * 100) / 100.0;
    }

    static String date(long ts) {
        // A new formatter per call, always in UTC. Example: ts 0 gives "1970/01/01 00:00:00".
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ts * 1000));
    }

    // ---------------------------------------------------------------- users and sessions

    private User newUser(int id, String firstName, String lastName, String email, String password, String mobile,
                         String country, String currency, String coupon) {
        User u = new User();
        u.id = id;
        u.firstName = firstName;
        u.lastName = lastName;
        u.email = email;
        u.password = password;
        // A null mobile, country or coupon is stored as an empty string. A null or empty currency
        // becomes "USD".
        u.mobile = mobile == null ? "" : mobile;
        u.country = country == null ? "" : country;
        u.currency = currency == null || currency.isEmpty() ? "USD" : currency;
        u.coupon = coupon == null ? "" : coupon;
        u.colorCode = COLOURS[id % COLOURS.length];
        u.createdAt = now();
        // Both start from startingCash; gain() measures against startBalance.
        u.startBalance = u.cash = startingCash;
        // Replaces any user already under this id. createUser only passes an id above every
        // existing key.
        users.put(id, u);
        return u;
    }

    /**
     * Creates a user exactly as sign-up does and returns the new id.
     * @throws IllegalArgumentException with the message sign-up answers (missing field, e-mail already registered)
     */
    public synchronized int createUser(String firstName, String lastName, String email, String password, String mobilePhone,
                                       String country, String currency, String coupon) {
        String[][] required = {{"firstName", firstName}, {"lastName", lastName}, {"email", email}, {"password", password}};
        // Fields are checked in this order and the first null or blank one is named, e.g. "Missing
        // lastName".
        for (String[] f : required) {
            if (f[1] == null || f[1].trim().isEmpty()) {
                throw new IllegalArgumentException("Missing " + f[0]);
            }
        }
        if (userByEmail(email) != null) {
            throw new IllegalArgumentException("Email already registered");
        }
        // One more than the highest id, or 1 when there are no users. Example: keys 1, 2 and 5
        // give 6.
        int id = 1;
        for (int k : users.keySet()) {
            id = Math.max(id, k + 1);
        }
        // Names and e-mail are trimmed; the password is stored as given.
        return newUser(id, firstName.trim(), lastName.trim(), email.trim(), password, mobilePhone, country, currency, coupon).id;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            // A null e-mail never matches, so the result is null.
            if (email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new session token for the user (sign-in does this after checking the password). */
    public synchronized String newSession(int userId) {
        // Each sign-in adds a token; older tokens of the same user stay valid.
        String token = "tok-" + UUID.randomUUID();
        sessions.put(token, userId);
        return token;
    }

    /** Every token becomes unknown: the next authenticated call gets 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The user of the first live token among the given Authorization values, or null. */
    public synchronized User sessionUser(List<String> tokens) {
        if (tokens != null) {
            for (String t : tokens) {
                // Each Authorization value is trimmed. A token whose user is no longer in users is
                // skipped and the next value is tried.
                Integer id = sessions.get(t.trim());
                if (id != null && users.containsKey(id)) {
                    return users.get(id);
                }
            }
        }
        return null;
    }

    /**
     * The users whose follows set holds this user's id, in creation order.
     */
    public synchronized List<User> followers(User u) {
        List<User> list = new ArrayList<>();
        for (User o : users.values()) {
            if (o.follows.contains(u.id)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Returns null on success, else the reason. */
    public synchronized String follow(User u, int otherId, boolean add) {
        // An unknown id is checked before the self case, so following a missing id always reports
        // "Unknown user".
        if (!users.containsKey(otherId)) {
            return "Unknown user";
        }
        if (otherId == u.id) {
            return "You can't trak yourself";
        }
        if (add) {
            // follows is a set, so following twice still succeeds and adds no duplicate.
            u.follows.add(otherId);
            return null;
        }
        return u.follows.remove(otherId) ? null : "Not traked";
    }

    // ---------------------------------------------------------------- market data and money

    public synchronized Exchange exchange(String code) {
        for (Exchange e : exchanges) {
            if (e.code.equalsIgnoreCase(code)) {
                return e;
            }
        }
        return null;
    }

    public synchronized Stock stock(String exchange, String symbol) {
        for (Stock s : stocks) {
            if (s.exchange.equalsIgnoreCase(exchange) && s.symbol.equalsIgnoreCase(symbol)) {
                return s;
            }
        }
        return null;
    }

    /** Sets a stock's price (tests use it to make gains and losses). */
    public synchronized void setPrice(String exchange, String symbol, double price) {
        stock(exchange, symbol).price = price;
    }

    /** currencyExchanges[from][to], 1 for the same currency or a missing pair. */
    public synchronized double rate(String from, String to) {
        // Gives 1 for the same currency or a missing pair; a reverse pair is not derived. Example:
        // {"USD":{"EUR":0.9}} gives 0.9 from USD to EUR but 1 from EUR to USD.
        if (from.equalsIgnoreCase(to) || !currencyExchanges.has(from) || !currencyExchanges.getAsJsonObject(from).has(to)) {
            return 1;
        }
        return currencyExchanges.getAsJsonObject(from).get(to).getAsDouble();
    }

    /** Profit of a position in the stock's currency. */
    public static double profit(Position p) {
        // Example: avg 10, price 12, qty 5 gives +10 for a long and -10 for a short.
        return ("long".equals(p.type) ? p.stock.price - p.avgPrice : p.avgPrice - p.stock.price) * p.qty;
    }

    /** Value of a position in the user's currency (a short holds its margin plus its profit). */
    public synchronized double value(User u, Position p) {
        // For a long this equals price * qty. For a short it is the margin avg * qty plus the
        // profit: avg 10, price 12, qty 5 gives 50 - 10 = 40 before the rate.
        return (p.avgPrice * p.qty + profit(p)) * rate(p.stock.currency, u.currency);
    }

    public synchronized double stockValue(User u) {
        double v = 0;
        for (Position p : u.positions) {
            v += value(u, p);
        }
        return v;
    }

    public synchronized double balance(User u) {
        return u.cash + stockValue(u);
    }

    /** Overall gain in percent. */
    public synchronized double gain(User u) {
        // Example: start balance 10000 and balance 10500 give 5.0.
        return round2((balance(u) - u.startBalance) / u.startBalance * 100);
    }

    /** Gain in percent (of the start balance) from open and closed positions on one exchange. */
    public synchronized double exchangeGain(User u, String exchange) {
        // Open profit and realized profit are both converted at the current rate, then divided by
        // the start balance: 200 on a 10000 start gives 2.0.
        double p = 0;
        for (Position o : u.positions) {
            if (o.stock.exchange.equalsIgnoreCase(exchange)) {
                p += profit(o) * rate(o.stock.currency, u.currency);
            }
        }
        for (Closed c : u.closed) {
            if (c.stock.exchange.equalsIgnoreCase(exchange)) {
                p += realized(c) * rate(c.stock.currency, u.currency);
            }
        }
        return round2(p / u.startBalance * 100);
    }

    public static double realized(Closed c) {
        return ("long".equals(c.type) ? c.closePrice - c.avgPrice : c.avgPrice - c.closePrice) * c.qty;
    }

    public synchronized Position position(User u, Stock s, String type) {
        for (Position p : u.positions) {
            // Compared by identity; stock() returns the very objects of the stocks list, so the
            // same stock always matches.
            if (p.stock == s && p.type.equals(type)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Places an order and executes it at the given price: checks it, moves cash and positions, and adds an
     * order, a feed item and a notification. Returns null on success, else the reason.
     */
    public synchronized String trade(User u, Stock s, String operation, String type, int qty, double price, String reason,
                                     String copyUser, String copyOrd, long ts) {
        // The checks run in this order and return before anything changes, so a refused trade
        // leaves the user untouched.
        if (s == null) {
            return "Unknown stock";
        }
        if (qty <= 0) {
            return "Invalid quantity";
        }
        if (qty > s.tradeVolumeLimit) {
            return "Quantity exceeds limit";
        }
        if (!"long".equals(type) && !"short".equals(type)) {
            return "Invalid order type";
        }
        // Short selling is refused on the "cry" exchange, whatever the case of its code.
        if ("short".equals(type) && "cry".equalsIgnoreCase(s.exchange)) {
            return "Short selling is not available for this market";
        }
        if (!"open".equals(operation) && !"close".equals(operation)) {
            return "Invalid operation";
        }
        double rate = rate(s.currency, u.currency);
        Position p = position(u, s, type);
        if ("open".equals(operation)) {
            // The 1e-6 tolerance lets an order that spends exactly all cash pass despite floating
            // rounding. Example: cash 1000 and 10 at 100 with rate 1 pass and leave 0.
            if (qty * price * rate > u.cash + 1e-6) {
                return "Insufficient funds";
            }
            u.cash -= qty * price * rate;
            if (p == null) {
                p = new Position();
                p.stock = s;
                p.type = type;
                u.positions.add(p);
            }
            // A new position starts at qty 0, so its average is the price. Example: 10 held at 20
            // plus 10 bought at 30 gives (200 + 300) / 20 = 25.
            p.avgPrice = (p.avgPrice * p.qty + price * qty) / (p.qty + qty);
            p.qty += qty;
        } else {
            // A partial close keeps the position's average price for the rest.
            if (p == null || p.qty < qty) {
                return "Not enough holdings";
            }
            Closed c = new Closed();
            c.stock = s;
            c.type = type;
            c.qty = qty;
            c.avgPrice = p.avgPrice;
            c.closePrice = price;
            c.ts = ts;
            u.closed.add(c);
            // Returns cost basis plus realized profit at the current rate. Example: a short of 5
            // opened at 10 and closed at 8 returns 50 + 10 = 60.
            u.cash += (p.avgPrice * qty + realized(c)) * rate;
            p.qty -= qty;
            // Removing an empty position makes the next open start a fresh average.
            if (p.qty == 0) {
                u.positions.remove(p);
            }
        }
        Order o = new Order();
        o.id = ++orderSeq;
        o.stock = s;
        o.operation = operation;
        o.type = type;
        o.qty = qty;
        o.price = price;
        o.ts = ts;
        o.reason = reason;
        o.copyUser = copyUser;
        o.copyOrd = copyOrd;
        // Orders are kept newest first.
        u.orders.add(0, o);

        boolean longSide = "long".equals(type), open = "open".equals(operation);
        String verb = longSide ? (open ? "bought" : "sold") : (open ? "opened short" : "closed short");
        // Amounts on the "cry" exchange read as coins, elsewhere as shares.
        String unit = "cry".equalsIgnoreCase(s.exchange) ? "coins" : "shares";
        JsonObject item = new JsonObject();
        item.addProperty("id", "trades_" + o.id);
        // Uses the trade's own time, so replayed seed trades show past dates.
        item.addProperty("createdAt", date(ts));
        item.addProperty("feedType", "trades");
        item.addProperty("isoLangCode", "en");
        item.addProperty("retweetedCount", 0);
        item.addProperty("text", "<b>" + u.name() + "</b> " + verb + " " + qty + " " + unit + " of " + s.symbol);
        JsonObject keyword = new JsonObject();
        keyword.addProperty("exchange", s.exchange);
        keyword.addProperty("stock", s.symbol);
        keyword.addProperty("sector", s.sector);
        keyword.addProperty("sectorName", s.industry);
        keyword.addProperty("company", s.name);
        item.add("keyword", keyword);
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(u.id));
        user.addProperty("name", u.name());
        user.addProperty("screenName", u.name());
        user.addProperty("colorCode", u.colorCode);
        item.add("user", user);
        // Newest first at the front; load re-sorts after the seed replay.
        feed.add(0, item);

        String action = longSide ? (open ? "buy" : "sell") : (open ? "short" : "cover");
        JsonObject event = new JsonObject();
        // eventSeq is shared by all users, so event ids are unique across the store.
        event.addProperty("_id", "evt_" + ++eventSeq);
        event.addProperty("userId", u.id);
        event.addProperty("ts", (int) ts);
        event.addProperty("docType", "event");
        event.addProperty("eventType", "ORDER");
        event.addProperty("eventCode", "ORDER_EXECUTED");
        event.addProperty("message", "Your " + action + " order for " + qty + " " + s.symbol + " was executed");
        event.addProperty("notificationList", true);
        event.addProperty("seenByUser", false);
        JsonObject fields = new JsonObject();
        fields.addProperty("companyName", s.name);
        fields.addProperty("exchange", s.exchange);
        fields.addProperty("symbol", s.symbol);
        fields.addProperty("sector", s.sector);
        fields.addProperty("orderId", o.id);
        fields.addProperty("operation", operation);
        fields.addProperty("orderType", type);
        fields.addProperty("executionPrice", price);
        fields.addProperty("executionTs", (int) ts);
        fields.addProperty("createdTs", (int) ts);
        fields.addProperty("portfolioId", u.id);
        fields.addProperty("statusCode", 200);
        fields.addProperty("statusMsg", o.status);
        fields.addProperty("userId", u.id);
        event.add("additionalFields", fields);
        // Unlike orders, events are appended oldest first.
        u.events.add(event);
        return null;
    }

    /** Returns null on success, else the reason. */
    public synchronized String pin(User u, Stock s, boolean add) {
        if (s == null) {
            return "Unknown stock";
        }
        if (add) {
            // Pinning a stock twice succeeds without a duplicate.
            if (!u.pins.contains(s)) {
                u.pins.add(s);
            }
            return null;
        }
        return u.pins.remove(s) ? null : "Not pinned";
    }

    // ---------------------------------------------------------------- games

    public synchronized Game game(String id) {
        for (Game g : games) {
            // Game ids match exactly, case included, unlike exchange and stock lookups.
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** "Open" before the start, "Active" until the end, then "Finish". */
    public static String status(Game g) {
        long now = now();
        // Example: with startTs an hour ahead the game is "Open"; once endTs is reached it is
        // "Finish".
        return now < g.startTs ? "Open" : now < g.endTs ? "Active" : "Finish";
    }

    public synchronized List<User> players(Game g) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.games.contains(g.id)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Returns null on success, else the reason. */
    public synchronized String join(User u, String gameId, String invitationCode) {
        // Checks run in order: the game exists, it is not finished, the user has not joined, the
        // code matches for a private game, and there is room. Joining while "Active" is allowed.
        Game g = game(gameId);
        if (g == null) {
            return "Game not found";
        }
        if ("Finish".equals(status(g))) {
            return "Game closed";
        }
        if (u.games.contains(g.id)) {
            return "Already joined";
        }
        // The code is trimmed and compared ignoring case; public games ignore it.
        if (g.isPrivate && (invitationCode == null || !invitationCode.trim().equalsIgnoreCase(g.invitationCode))) {
            return "Invalid invitation code";
        }
        // Counts current players, so a game holding maxPlayers users refuses the next one.
        if (players(g).size() >= g.maxPlayers) {
            return "Game full";
        }
        u.games.add(g.id);
        return null;
    }

    // ---------------------------------------------------------------- payments

    /** The plan cycle with this id, with the plan's "type" added, or null. */
    public synchronized JsonObject planCycle(String id) {
        // plans maps each currency to an array of plans, each with a type and a planCycle array.
        // The first cycle with this id in any currency wins.
        for (Map.Entry<String, JsonElement> currency : plans.entrySet()) {
            for (JsonElement plan : currency.getValue().getAsJsonArray()) {
                for (JsonElement cycle : plan.getAsJsonObject().getAsJsonArray("planCycle")) {
                    if (cycle.getAsJsonObject().get("id").getAsString().equals(id)) {
                        // A copy, so adding "type" leaves the stored plans unchanged.
                        JsonObject c = cycle.getAsJsonObject().deepCopy();
                        c.addProperty("type", plan.getAsJsonObject().get("type").getAsString());
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /** Percent off for a coupon, or null if unknown. */
    public synchronized Double coupon(String code) {
        // Codes are trimmed and upper-cased before lookup. Example: " save10 " looks up "SAVE10".
        return code == null ? null : coupons.get(code.trim().toUpperCase());
    }

    synchronized int nextPayment() {
        // Payment numbers start at 1 after each load.
        return ++paymentSeq;
    }
}

/*
 * Drives HomeActivity and the screens it opens, against the server from StandInServer whose data
 * lives in a Store. Each test creates a user in the store, may add trades, pins, price changes or
 * a request override, signs in, and then checks the shown texts, visibilities and the intents a
 * tap starts. An override returns an Answer to replace a response, or null to let the normal
 * response through, and may delay the server's reply to reproduce slow requests. The store field
 * is filled on the first call to user, so a test must create a user before it touches the store.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.SearchView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.LeaderBoardActivity;
import com.briderix.activity.MyWatchListTabActivity;
import com.briderix.activity.PopularStocksActivity;
import com.briderix.activity.SearchActivity;
import com.briderix.activity.StockDetailsActivity;
import com.briderix.activity.StockExchangeActivity;
import com.briderix.activity.UserProfileActivity;
import com.briderix.activity.WebViewActivity;
import com.briderix.utils.StoreUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.StandInServer;
import standin.Store;

/** The jobs reached from Home: dashboard, profile picture, exchanges, popular stocks, leaderboard, watch list, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Filled lazily by user(); JUnit makes a new test instance per test, so each test fetches the
     * store again.
     */
    private Store store;

    /** A new user with the given name and currency, signed up on the stand-in. */
    private Store.User user(String first, String last, String currency) {
        if (store == null) {
            store = server().store();
        }
        // The email is the lower-cased first name at example.com and the password is "pass-" plus
        // the first name, so users within one test need different first names.
        return store.user(store.createUser(first, last, first.toLowerCase() + "@example.com", "pass-" + first, "", "", currency, ""));
    }

    /**
     * store.trade returns null when the trade is accepted; a refused trade fails the test here
     * instead of giving wrong figures later.
     */
    private void buy(Store.User u, String exchange, String symbol, int qty, double price) {
        assertNull(store.trade(u, store.stock(exchange, symbol), "open", "long", qty, price, "", null, null, Store.now()));
    }

    private static HomeActivity home(Store.User u) {
        return signIn(u.email, u.password);
    }


    /** Taps the row and returns the screen it opens, checking the extra that names what it shows. */
    private static Intent opens(Activity screen, View row, Class<?> expected, String key, String value) {
        // The tap goes to the row's cardView, and the returned intent can be passed to launch so
        // the test follows the same path the user would.
        row.findViewById(R.id.cardView).performClick();
        Intent started = startedBy(screen);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        assertEquals(value, started.getStringExtra(key));
        return started;
    }


    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /**
     * A successful response with an empty data array, used to empty one strip while the others
     * still load.
     */
    private static final String NO_ROWS = "{\"status\":{\"code\":200,\"msg\":\"OK\"},\"data\":[]}";

    private static void waitForHome(HomeActivity home) {
        // Reaching the first popular-stock row is used as the sign that the dashboard has loaded
        // before its figures are read.
        row(home, R.id.popularStocksRecyclerView, 0);
    }

    @Test
    public void homeShowsFiguresComputedFromTheTradesAndPullToRefreshReloads() throws Exception {
        Store.User zoe = user("Zoe", "Park", "USD");
        // Level 4 is expected to be labelled "Semi-Pro Trader".
        zoe.level = 4;
        buy(zoe, "nsdq", "QBIT", 100, 150);
        HomeActivity home = home(zoe);
        waitForHome(home);
        assertEquals("Zoe Park", text(home, R.id.userNameView));
        assertEquals("ZP", text(home, R.id.letterFromNameView));
        assertEquals("Semi-Pro Trader", text(home, R.id.userLevelView));
        assertEquals("$", text(home, R.id.currencyTextView));
        // cash 1,000,000 - 100 x 150; stocks 100 x 172.4
        assertEquals("1,002,240  ", text(home, R.id.portFolioBalanceView));
        // The gain is (1,002,240 − 1,000,000) / 1,000,000 = 0.224%, shown to two places as 0.22%.
        assertEquals("0.22%", text(home, R.id.roundedOverallGainView));
        assertEquals("985,000", text(home, R.id.virtualCashView));
        assertEquals("17,240", text(home, R.id.stockValueView));
        assertEquals(View.VISIBLE, shown(home, R.id.watchlistEmptyView));
        assertEquals("Your watchlist is empty", text(home, R.id.watchlistEmptyView));
        assertEquals(View.GONE, shown(home, R.id.seeAllWatchList));
        assertEquals(5, rows(home, R.id.exchangesRecyclerView));
        assertEquals(5, rows(home, R.id.leaderBoardRecyclerView));
        assertEquals(5, rows(home, R.id.popularStocksRecyclerView));
        // QBIT has the most orders (Ben's, Dana's and Zoe's)
        assertEquals("QBIT", text(row(home, R.id.popularStocksRecyclerView, 0), R.id.companyCodeView));

        // The banner is tapped again on each try until an activity is started, because a tap
        // before its link has loaded starts nothing.
        waitUntil(() -> {
            home.findViewById(R.id.home_screen_banner).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent banner = startedBy(home);
        assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("https://www.example.com/offers/home", banner.getStringExtra("link"));

        // pin returns null on success; the pin is made after the dashboard loaded, so only the
        // refresh can show it.
        assertNull(store.pin(zoe, store.stock("nse", "ALPHA"), true));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        View pinned = row(home, R.id.watchListRecyclerView, 0);
        assertEquals("ALPHA", text(pinned, R.id.companyCodeView));
        // ALPHA is on nse, so its price takes the rupee sign although the user's currency is USD.
        assertEquals("₹ 1,472.9", text(pinned, R.id.priceView));
        assertEquals(View.GONE, shown(home, R.id.watchlistEmptyView));
        assertEquals(View.VISIBLE, shown(home, R.id.seeAllWatchList));

        // With the device offline a refresh can't fetch anything, yet the spinner still has to
        // stop.
        offline(home, true);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void stripsWithNothingToShowShowTheirEmptyTextsUntilARefreshBringsRows() throws Exception {
        Store.User zoe = user("Zoe", "Park", "USD");
        // The lists are copied before clearing so the same exchanges and stocks can be put back
        // for the refresh.
        List<Store.Exchange> exchanges = new ArrayList<>(store.exchanges);
        List<Store.Stock> stocks = new ArrayList<>(store.stocks);
        store.exchanges.clear();
        store.stocks.clear();
        // A one-element array lets the override lambda see the flag change made later in the test.
        boolean[] noBoard = {true};
        StandInServer.start().override(r -> noBoard[0] && r.path.equals("/leaderboards") ? new StandInServer.Answer(200, NO_ROWS) : null);
        HomeActivity home = home(zoe);
        waitUntil(() -> shown(home, R.id.popularStocksEmptyView) == View.VISIBLE);
        assertEquals("No stocks available", text(home, R.id.popularStocksEmptyView));
        assertEquals(View.GONE, shown(home, R.id.seeAllStocks));
        assertEquals("No exchanges available", text(home, R.id.browseEmptyView));
        assertEquals(View.VISIBLE, shown(home, R.id.browseEmptyView));
        assertEquals(View.VISIBLE, shown(home, R.id.leaderBoardEmptyView));
        assertEquals(View.GONE, shown(home, R.id.seeAllLeaderBoard));

        store.exchanges.addAll(exchanges);
        store.stocks.addAll(stocks);
        noBoard[0] = false;
        pullToRefresh(home.findViewById(R.id.swipeRefreshLayout));
        waitForHome(home);
        assertEquals(View.GONE, shown(home, R.id.popularStocksEmptyView));
        assertEquals(View.VISIBLE, shown(home, R.id.seeAllStocks));
        assertEquals(View.GONE, shown(home, R.id.browseEmptyView));
        assertEquals(View.GONE, shown(home, R.id.leaderBoardEmptyView));
        assertEquals(View.VISIBLE, shown(home, R.id.seeAllLeaderBoard));
    }

    @Test
    public void aProfileWithANullImageShowsTheInitials() {
        Store.User zoe = user("Zoe", "Park", "USD");
        StandInServer.start().override(r -> r.path.equals("/users/me") ? new StandInServer.Answer(200,
                "{\"status\":{\"code\":200,\"msg\":\"OK\"},\"data\":{\"firstName\":\"Zoe\",\"lastName\":\"Park\","
                        + "\"colorCode\":\"#1361C3\",\"level\":\"0\",\"profileImage\":null}}") : null);
        HomeActivity home = home(zoe);
        waitUntil(() -> "ZP".equals(text(home, R.id.letterFromNameView)));
        assertEquals("Zoe Park", text(home, R.id.userNameView));
        // The stored value is "" rather than the default "none", so a null image is saved as an
        // empty string.
        assertEquals("", StoreUtils.INSTANCE.get(home, "userImage", "none"));
    }

    /** Opens the gallery from the profile picture and picks an image whose bytes the gallery holds. */
    private static void pickPicture(HomeActivity home) {
        // The permissions are granted up front so no permission prompt stands between the tap and
        // the gallery.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(home, R.id.userImageView);
        click(home, R.id.gallery_text_view);
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A small 12 by 8 bitmap is compressed to PNG and served under a content URI, so the app
        // reads real image bytes when it opens what was picked.
        Bitmap image = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF1361C3);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK to the pick request with the content URI as the intent's data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndStored() {
        Store.User zoe = user("Zoe", "Park", "USD");
        HomeActivity home = home(zoe);
        waitForHome(home);
        pickPicture(home);
        toast("Upload successful");
        assertEquals(zoe.profileImage, StoreUtils.INSTANCE.get(home, "userImage", ""));
        // Only the first two uploaded bytes are checked, not the whole upload.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, java.util.Arrays.copyOf(zoe.picture, 2));
        // With a picture stored, the image view is shown and the initials view is hidden.
        assertEquals(View.VISIBLE, shown(home, R.id.profileImageView));
        assertEquals(View.GONE, shown(home, R.id.userImageView));
    }

    @Test
    public void anUploadEndingAfterTheUserLeftHomeIsStillStored() {
        Store.User zoe = user("Zoe", "Park", "USD");
        HomeActivity home = home(zoe);
        waitForHome(home);
        // The server thread waits half a second before answering the upload, keeping it in flight
        // while the user leaves Home.
        StandInServer.start().override(r -> {
            if (r.path.equals("/users/picture")) {
                LockSupport.parkNanos(500_000_000L);
            }
            return null;
        });
        pickPicture(home);
        click(home, R.id.navigation_more);
        // The isEmpty check keeps the wait from passing at once, when both values are still empty.
        waitUntil(() -> !zoe.profileImage.isEmpty() && zoe.profileImage.equals(StoreUtils.INSTANCE.get(home, "userImage", "")));
    }

    @Test
    public void anUploadTheServerRefusesShowsTheFailure() {
        Store.User zoe = user("Zoe", "Park", "USD");
        HomeActivity home = home(zoe);
        waitForHome(home);
        // With the sessions expired the server refuses the upload.
        store.expireSessions();
        pickPicture(home);
        waitUntil(() -> {
            // The snackbar view is null until the failure is shown, so it is checked before its
            // text is read.
            View bar = home.findViewById(android.support.design.R.id.snackbar_text);
            return bar != null && text(home, android.support.design.R.id.snackbar_text).equals("Upload failed");
        });
        // Nothing may be stored on the server or on the device after a refused upload.
        assertNull(zoe.picture);
        assertEquals("", StoreUtils.INSTANCE.get(home, "userImage", ""));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void exchangeFiguresShowOnADeviceThatWritesDecimalsWithAComma() {
        View nse = row(home(user("Zoe", "Park", "INR")), R.id.exchangesRecyclerView, 0);
        assertEquals("10,912.4", text(nse, R.id.valueView));
        assertEquals("▲ 0.49%", text(nse, R.id.PortfolioGain));
    }

    @Test
    public void anExchangePageShowsTopTradersGainersLosersAndTrendingStocks() {
        Store.User zoe = user("Zoe", "Park", "INR");
        // Two buys of 500 at 298.1, then a price of 350, give Zoe 1,000 × 51.9 = 51,900 of gain on
        // KIRAN, making her the exchange's top trader and KIRAN its top gainer.
        buy(zoe, "nse", "KIRAN", 500, 298.1);
        buy(zoe, "nse", "KIRAN", 500, 298.1);
        store.setPrice("nse", "KIRAN", 350);
        store.setPrice("nse", "TECHNO", 500);
        HomeActivity home = home(zoe);
        View nse = row(home, R.id.exchangesRecyclerView, 0);
        assertEquals("NSE", text(nse, R.id.codeView));
        StockExchangeActivity exchange = launch(StockExchangeActivity.class,
                opens(home, nse, StockExchangeActivity.class, "keyCode", "nse"));
        assertEquals("NSE", text(exchange, R.id.codeView));
        // The low and high values carry their arrow with no space before the number.
        assertEquals("▼10,858.7", text(exchange, R.id.priceLowView));
        assertEquals("▲10,912.4", text(exchange, R.id.priceHighView));

        View trader = row(exchange, R.id.topTradersRecyclerView, 0);
        assertEquals("Zoe Park", text(trader, R.id.tv_user_profile_name));
        opens(exchange, trader, UserProfileActivity.class, "keyUserId", String.valueOf(zoe.id));
        View gainer = row(exchange, R.id.topGainersRecyclerView, 0);
        assertEquals("KIRAN", text(gainer, R.id.companyCodeView));
        opens(exchange, gainer, StockDetailsActivity.class, "keyStock", "KIRAN");
        View loser = row(exchange, R.id.topLosersRecyclerView, 0);
        assertEquals("TECHNO", text(loser, R.id.companyCodeView));
        opens(exchange, loser, StockDetailsActivity.class, "keyStock", "TECHNO");
        View trending = row(exchange, R.id.trendingStocksRecyclerView, 0);
        assertEquals("KIRAN", text(trending, R.id.companyCodeView));
        // The trending row is checked through the exchange extra rather than the stock extra.
        opens(exchange, trending, StockDetailsActivity.class, "keyExchange", "nse");
    }

    @Test
    public void popularStocksListTheMostTradedFirst() {
        Store.User zoe = user("Zoe", "Park", "USD");
        // Three orders of MEDX are placed so that it comes first among the most traded stocks.
        for (int i = 0; i < 3; i++) {
            buy(zoe, "nsdq", "MEDX", 10, 89.6);
        }
        HomeActivity home = home(zoe);
        waitForHome(home);
        click(home, R.id.seeAllStocks);
        PopularStocksActivity popular = next(home, PopularStocksActivity.class);
        View first = row(popular, R.id.recyclerView, 0);
        assertEquals("NSDQ : MEDX", text(first, R.id.stockView));
        assertEquals("Medixa Health Inc", text(first, R.id.stockDescView));
        assertEquals("$ 89.6", text(first, R.id.priceView));
        // The full list shows every stock in the store, not only the five shown on Home.
        assertEquals(store.stocks.size(), rows(popular, R.id.recyclerView));
        opens(popular, first, StockDetailsActivity.class, "keyStock", "MEDX");
    }

    @Test
    public void theLeaderboardRanksUsersByGain() {
        Store.User ann = user("Ann", "Lee", "USD");
        Store.User bob = user("Bob", "Kay", "USD");
        // MEDX is priced at 89.6, so Ann's 1,000 bought at 60 gain 29,600, 2.96% of 1,000,000, and
        // Bob's bought at 120 lose 30,400, putting him at the bottom.
        buy(ann, "nsdq", "MEDX", 1000, 60);
        buy(bob, "nsdq", "MEDX", 1000, 120);
        HomeActivity home = home(ann);
        waitForHome(home);
        click(home, R.id.seeAllLeaderBoard);
        LeaderBoardActivity board = next(home, LeaderBoardActivity.class);
        View first = row(board, R.id.recyclerView, 0);
        // Every user in the store appears on the board, so the last index is the user count minus
        // one.
        int last = store.users.size() - 1;
        assertEquals("Ann Lee", text(first, R.id.stockUserNameView));
        assertEquals("▲ 2.96%", text(first, R.id.portfolioGainView));
        assertEquals("Bob Kay", text(row(board, R.id.recyclerView, last), R.id.stockUserNameView));
        assertEquals(last + 1, rows(board, R.id.recyclerView));
        opens(board, first, UserProfileActivity.class, "keyUserId", String.valueOf(ann.id));
    }

    @Test
    public void theWatchListShowsPinnedStocksAndTheHoldingsTab() throws Exception {
        Store.User zoe = user("Zoe", "Park", "USD");
        store.pin(zoe, store.stock("nsdq", "GRNR"), true);
        store.pin(zoe, store.stock("nse", "KIRAN"), true);
        buy(zoe, "nsdq", "QBIT", 10, 150);
        HomeActivity home = home(zoe);
        waitForHome(home);
        assertEquals(2, rows(home, R.id.watchListRecyclerView));
        click(home, R.id.seeAllWatchList);
        MyWatchListTabActivity watch = next(home, MyWatchListTabActivity.class);
        View first = row(watch, R.id.recyclerView, 0);
        assertEquals("NSDQ : GRNR", text(first, R.id.stockView));
        assertEquals("NSE : KIRAN", text(row(watch, R.id.recyclerView, 1), R.id.stockView));
        opens(watch, first, StockDetailsActivity.class, "keyStock", "GRNR");

        // A refresh with no pins left clears the list; one with a pin again hides the empty text.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) watch.findViewById(R.id.recyclerView).getParent();
        store.pin(zoe, store.stock("nsdq", "GRNR"), false);
        store.pin(zoe, store.stock("nse", "KIRAN"), false);
        pullToRefresh(swipe);
        waitUntil(() -> shown(watch, R.id.emptyView) == View.VISIBLE);
        assertEquals(0, rows(watch, R.id.recyclerView));
        store.pin(zoe, store.stock("nse", "KIRAN"), true);
        pullToRefresh(swipe);
        waitUntil(() -> rows(watch, R.id.recyclerView) == 1);
        assertEquals(View.GONE, shown(watch, R.id.emptyView));
        offline(watch, true);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        offline(watch, false);

        ((TabLayout) watch.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitUntil(() -> rows(watch, R.id.recyclerView) == 1);
        View holding = row(watch, R.id.recyclerView, 0);
        assertEquals("QBIT", text(holding, R.id.stockView));
        assertEquals("Long: 10", text(holding, R.id.stockDescView));
        opens(watch, holding, StockDetailsActivity.class, "keyStock", "QBIT");
    }

    @Test
    public void searchFindsPeopleAndCompaniesAndShowsTheEmptyViewWithoutAMatch() {
        Store.User medha = user("Medha", "Iyer", "INR");
        HomeActivity home = home(medha);
        click(home, R.id.searchImageView);
        SearchActivity search = next(home, SearchActivity.class);
        SearchView query = search.findViewById(R.id.searchView);
        // "med" is to match both the user Medha and the company MEDX.
        query.setQuery("med", false);
        View person = row(search, R.id.profileRecyclerView, 0);
        assertEquals("Medha Iyer", text(person, R.id.profileNameView));
        assertEquals("MI", text(person, R.id.letterFromNameView));
        View company = row(search, R.id.companiesRecyclerView, 0);
        assertEquals("MEDX", text(company, R.id.companyCodeView));
        assertEquals(View.GONE, shown(search, R.id.searchEmptyLayout));
        opens(search, person, UserProfileActivity.class, "keyUserId", String.valueOf(medha.id));
        opens(search, company, StockDetailsActivity.class, "keyStock", "MEDX");

        query.setQuery("zzq", false);
        // With no match both result sections are hidden and the title repeats the query.
        waitUntil(() -> shown(search, R.id.searchEmptyLayout) == View.VISIBLE);
        assertEquals("No results for zzq", text(search, R.id.searchTitle));
        assertEquals(View.GONE, shown(search, R.id.profileView));
        assertEquals(View.GONE, shown(search, R.id.companiesView));
    }

    @Test
    public void anEarlierQuerysLateAnswerDoesNotReplaceTheNewerResults() {
        HomeActivity home = home(user("Medha", "Iyer", "INR"));
        AtomicBoolean received = new AtomicBoolean(), answered = new AtomicBoolean();
        StandInServer.start().override(r -> {
            // Only the request for "med" is held for one second, with flags set when it arrives
            // and when it is answered.
            if ("&key=med".equals(r.query)) {
                received.set(true);
                LockSupport.parkNanos(1_000_000_000L);
                answered.set(true);
            }
            return null;
        });
        click(home, R.id.searchImageView);
        SearchActivity search = next(home, SearchActivity.class);
        SearchView query = search.findViewById(R.id.searchView);
        query.setQuery("med", false);
        waitUntil(received::get);
        // The new query is typed while the "med" answer is still held on the server.
        query.setQuery("zzq", false);
        waitUntil(answered::get);
        // The extra half second gives the late "med" answer time to reach the screen; the empty
        // layout and the lack of company rows show it was dropped.
        idleFor(500);
        assertEquals(View.VISIBLE, shown(search, R.id.searchEmptyLayout));
        assertEquals(0, rows(search, R.id.companiesRecyclerView));
    }
}

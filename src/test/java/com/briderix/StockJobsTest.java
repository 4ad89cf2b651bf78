/*
 * Exercises StockDetailsActivity against the StandInServer's seeded stocks: its header, the
 * General, News and activities tabs, the chart-type picker that opens ChartsLandscapeActivity,
 * pinning, and conversion of prices into the user's currency. Tests open the screen through
 * details() and switch tabs through tab(), and both wait on visible state before returning.
 * Expected values are taken from the Store the answers were built from, with column() for chart
 * rows and symbol() for currency signs. Answers can arrive after a test's checks, so
 * settleRequests runs after every test, and inside one test, until the request log stops growing.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.briderix.activity.ChartsLandscapeActivity;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.StockDetailsActivity;
import com.briderix.activity.TradeNowActivity;
import com.briderix.activity.WebViewActivity;
import com.briderix.utils.AppUtils;
import com.github.anastr.speedviewlib.SpeedView;
import com.scichart.charting.model.dataSeries.OhlcDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;
import standin.Store;

/** J13-J18: the stock details screen, its tabs, the full-screen chart and pinning. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    /** Opens the stock details as the list rows do (keyExchange, keyStock) and waits for the market data. */
    static StockDetailsActivity details(String exchange, String stock) {
        // Sends the same extras a list row does, so the screen opens without any navigation. The
        // wait ends on either outcome, a filled pin label or a finishing screen, so callers must
        // check which one happened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsActivity.class)
                .putExtra("keyExchange", exchange).putExtra("keyStock", stock);
        StockDetailsActivity d = launch(StockDetailsActivity.class, intent);
        waitUntil(() -> d.isFinishing() || !d.getMPinOrUnpin().isEmpty());
        return d;
    }

    /** The tab's fragment view, once its loading is over. */
    static View tab(StockDetailsActivity d, int position, int readyId) {
        ((TabLayout) d.findViewById(R.id.stock_activities_tab_layout)).getTabAt(position).select();
        // The one-slot array lets the lambda hand back the view. Each poll reads the container's
        // fragment again, because selecting a tab replaces it; the view counts as ready only when
        // readyId exists in it and is VISIBLE.
        View[] view = new View[1];
        waitUntil(() -> {
            Fragment f = d.getSupportFragmentManager().findFragmentById(R.id.stocks_fragment_container);
            view[0] = f == null ? null : f.getView();
            return view[0] != null && view[0].findViewById(readyId) != null
                    && view[0].findViewById(readyId).getVisibility() == View.VISIBLE;
        });
        return view[0];
    }



    /**
     * Collects, depth-first from the decor view, the text of every view with the support library's
     * snackbar_text id; the tests only use contains on the result.
     */
    static List<String> snackbars(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        // The ViewGroup check sits in the loop condition, so a leaf view runs zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static String symbol(String currency) {
        // Uses the app's own AppUtils, so the expected sign matches whatever the runtime resources
        // give.
        return AppUtils.INSTANCE.getCurrencySymbol(RuntimeEnvironment.getApplication(), currency);
    }

    /**
     * Takes one field from each chart row. The tests pair index 1 with open, 2 with high, 3 with
     * low and 4 with close in the OHLC series.
     */
    static List<Double> column(Store.Stock stock, int index) {
        List<Double> values = new ArrayList<>();
        for (List<Double> row : stock.chart) {
            values.add(row.get(index));
        }
        return values;
    }

    @After
    public void settle() {
        // Runs after every test, so late answers cannot reach the screens of the next one.
        settleRequests();
    }

    /** Lets the requests still under way finish, so that no answer reaches the next test's screens. */
    static void settleRequests() {
        // Takes the server from StandInServer.start() and repeats 500 ms idles until one passes
        // with no new request. For example, a log growing from 40 to 43 during one pause gets
        // another pause, and 43 to 43 ends the loop.
        StandInServer server = StandInServer.start();
        int before;
        do {
            before = server.requests().size();
            idleFor(500);
        } while (server.requests().size() != before);
    }

    /**
     * Needs an exact path match, so a longer path under it does not count.
     */
    static boolean requested(StandInServer server, String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    @Test
    public void watchListRowOpensDetailsWithPriceHoldingsAndPinLabel() {
        server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // Opens the first watch-list row. Its stock is pinned, so the button reads Unpin, and the
        // header shows the INR price 1,472.9 with positions L: 100 and S: 0.
        row(home.getWindow().getDecorView(), R.id.watchListRecyclerView, 0).performClick();
        StockDetailsActivity d = next(home, StockDetailsActivity.class);
        waitUntil(() -> !d.getMPinOrUnpin().isEmpty());
        assertEquals("NSE:ALPHA", text(d, R.id.titleView));
        assertEquals("Alpha Infotech Ltd", text(d, R.id.companyNameView));
        assertEquals(symbol("INR") + "1,472.9", text(d, R.id.priceView));
        assertTrue(text(d, R.id.changeView).endsWith(" 1.69%"));
        assertEquals("L: 100", text(d, R.id.longValueView));
        assertEquals("S: 0", text(d, R.id.shortValueView));
        assertEquals("Unpin", text(d, R.id.pinOrUnpinButton));

        // An unknown stock gets a toast and finishes; details() returns as soon as the screen is
        // finishing.
        StockDetailsActivity unknown = details("nse", "NOPE");
        toast("Stock details unavailable");
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void generalTabShowsScoreFiguresChartRelatedStocksAndLeaderboard() {
        StandInServer server = server();
        signIn("asha@example.com", "asha-pass1");
        View general = tab(details("nse", "ALPHA"), 0, R.id.stock_general_layout);
        // The score gauge must read 71.5, compared with a float tolerance.
        assertEquals(71.5f, ((SpeedView) general.findViewById(R.id.speedView)).getSpeed(), 0.001);
        assertEquals("Alpha Infotech builds and runs software for banks and retailers.", text(general, R.id.aboutStockView).trim());
        assertEquals(symbol("INR") + " 1,448.36", text(general, R.id.lowView));
        assertEquals(symbol("INR") + " 1,472.9", text(general, R.id.highView));
        assertEquals("182,400", text(general, R.id.volumeView));

        Store.Stock alpha = server.store().stock("nse", "ALPHA");
        SciChartSurface prices = general.findViewById(R.id.sciChartSurface);
        // The data of the first renderable series is the candle series, and each of its OHLC lists
        // must equal the matching Store column, in order.
        OhlcDataSeries<?, ?> candles = (OhlcDataSeries<?, ?>) ((BaseRenderableSeries) prices.getRenderableSeries().get(0)).getDataSeries();
        assertEquals(column(alpha, 4), candles.getCloseValues());
        assertEquals(column(alpha, 1), candles.getOpenValues());
        assertEquals(column(alpha, 2), candles.getHighValues());
        assertEquals(column(alpha, 3), candles.getLowValues());
        SciChartSurface volumes = general.findViewById(R.id.volumeChartSurface);
        XyDataSeries<?, ?> volume = (XyDataSeries<?, ?>) ((BaseRenderableSeries) volumes.getRenderableSeries().get(0)).getDataSeries();
        // The first volume is compared as a long, 10494.
        assertEquals(10494L, volume.getYValues().get(0));
        // The surface's first child still shows the licence-key notice as text.
        assertEquals("No valid chart licence key", ((TextView) prices.getChildAt(0)).getText().toString());

        // Expects two related stocks and one leaderboard row; the leaderboard request is made
        // under sector 12.
        assertEquals(2, rows(general, R.id.relatedStocksRecyclerView));
        assertEquals(1, rows(general, R.id.leaderBoardRecyclerView));
        assertTrue(requested(server, "/leaderboards/nse/sectors/12/stocks/ALPHA"));
    }

    @Test
    public void chartTypeOpensTheLandscapeChartWithTheRowsAndChoice() {
        StandInServer server = server();
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "ALPHA");
        ((Spinner) tab(d, 0, R.id.stock_general_layout).findViewById(R.id.chart_types)).setSelection(3);
        Intent started = startedBy(d);
        assertEquals(ChartsLandscapeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("choice", 0));
        assertEquals(6, started.getStringArrayListExtra("data").size());

        // The landscape chart rebuilds the same closes, opens and lows from those strings.
        ChartsLandscapeActivity chart = launch(ChartsLandscapeActivity.class, started);
        SciChartSurface prices = (SciChartSurface) ((ViewGroup) chart.findViewById(R.id.priceChart)).getChildAt(0);
        OhlcDataSeries<?, ?> series = (OhlcDataSeries<?, ?>) ((BaseRenderableSeries) prices.getRenderableSeries().get(0)).getDataSeries();
        assertEquals(column(server.store().stock("nse", "ALPHA"), 4), series.getCloseValues());
        assertEquals(column(server.store().stock("nse", "ALPHA"), 1), series.getOpenValues());
        assertEquals(column(server.store().stock("nse", "ALPHA"), 3), series.getLowValues());
        assertEquals("No valid chart licence key", ((TextView) prices.getChildAt(0)).getText().toString());
    }

    @Test
    public void newsTabListsNewestFirstAndOpensTheArticle() {
        StandInServer server = server();
        // Reversing the seeded news list means the server's order alone cannot put the expected
        // story first.
        Collections.reverse(server.store().stock("nse", "ALPHA").news);
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "ALPHA");
        View news = tab(d, 1, R.id.stock_news_list_recycler_view);
        View first = row(news, R.id.stock_news_list_recycler_view, 0);
        assertEquals(2, rows(news, R.id.stock_news_list_recycler_view));
        assertEquals("Alpha Infotech wins a five-year banking contract", text(first, R.id.stock_news_text));
        first.findViewById(R.id.stock_news_layout).performClick();
        WebViewActivity article = next(d, WebViewActivity.class);
        // The article screen shows the story's link in its title view.
        assertEquals("https://news.example/alpha/contract", text(article, R.id.titleView));
    }

    @Test
    public void newsSpinnerStopsOnAnErrorOrOfflineAndAMarketFailureAfterLeavingIsHarmless() throws Exception {
        StandInServer server = server();
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "ALPHA");
        // The override is set before the news tab opens, so its first request already gets a 500,
        // and the spinner must still stop.
        server.override(r -> r.path.startsWith("/streams/rss/")
                ? new StandInServer.Answer(500, "{\"status\":{\"code\":500,\"msg\":\"Server error\"}}") : null);
        SwipeRefreshLayout swipe = tab(d, 1, R.id.stock_news_list_recycler_view).findViewById(R.id.stock_news_swipe_refresh_layout);
        waitUntil(() -> !swipe.isRefreshing());
        assertTrue(requested(server, "/streams/rss/nse/sectors/12/stocks/ALPHA"));

        // When offline, a pull to refresh ends at once without spinning; being online again is
        // restored before the next step.
        offline(d, true);
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
        offline(d, false);

        // The market request is dropped, and its failure arrives once the news tab is gone.
        server.override(r -> r.path.equals("/markets/nse/stocks/ALPHA") ? new StandInServer.Answer(0, null) : null);
        // Status 0 with a null body leaves the market refresh unanswered.
        // executePendingTransactions removes the news fragment at once, and settleRequests then
        // lets the failure arrive with no exception.
        pullToRefresh(swipe);
        ((TabLayout) d.findViewById(R.id.stock_activities_tab_layout)).getTabAt(2).select();
        d.getSupportFragmentManager().executePendingTransactions();
        settleRequests();
    }

    @Test
    public void activitiesTabShowsTheNetworkFeed() {
        StandInServer server = server();
        Store store = server.store();
        // Adds an open long trade of 7 shares of QBIT by user 102. The first feed row shows that
        // user with "Bought 7 shares of QBIT", and the row count equals the Store feed size.
        store.trade(store.user(102), store.stock("nsdq", "QBIT"), "open", "long", 7, 172.4, "", null, null, Store.now());
        signIn("asha@example.com", "asha-pass1");
        View feed = tab(details("nse", "ALPHA"), 2, R.id.network_notifications_rv);
        View first = row(feed, R.id.network_notifications_rv, 0);
        assertEquals(store.feed.size(), rows(feed, R.id.network_notifications_rv));
        assertEquals("Ben Ong", text(first, R.id.userNameView));
        assertEquals("Bought 7 shares of QBIT", text(first, R.id.sharesTextView));
    }

    @Test
    public void pinButtonUnpinsAndPinsTheStock() {
        StandInServer server = server();
        Store store = server.store();
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "ALPHA");
        // Each tap toggles the pin in the Store and flips the label, and each change is confirmed
        // by its own snackbar.
        click(d, R.id.pinOrUnpinButton);
        waitUntil(() -> snackbars(d).contains("Unpin is Successful, Stock Unpinned"));
        assertFalse(store.user(101).pins.contains(store.stock("nse", "ALPHA")));
        assertEquals("Pin", text(d, R.id.pinOrUnpinButton));
        click(d, R.id.pinOrUnpinButton);
        waitUntil(() -> snackbars(d).contains("Pin is Successful, Stock Pinned"));
        assertTrue(store.user(101).pins.contains(store.stock("nse", "ALPHA")));
        assertEquals("Unpin", text(d, R.id.pinOrUnpinButton));

        // A refused unpin leaves the stock pinned and the button on Unpin.
        server.override(r -> r.method.equals("DELETE") ? new StandInServer.Answer(500, "{}") : null);
        click(d, R.id.pinOrUnpinButton);
        waitUntil(() -> snackbars(d).contains("Error"));
        assertEquals("Unpin", text(d, R.id.pinOrUnpinButton));
    }

    @Test
    public void pricesAreConvertedWithTheRateTableAndAMissingPairLeavesThemAsQuoted() {
        StandInServer server = server();
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nsdq", "QBIT");
        // The quoted 172.4 is shown as 12,068, which is 172.4 × 70; the day low is converted the
        // same way.
        assertEquals(symbol("INR") + "12,068", text(d, R.id.priceView));
        assertEquals(symbol("INR") + " 11,778.2", text(tab(d, 0, R.id.stock_general_layout), R.id.lowView));

        // Without the USD to INR pair the quoted 172.4 is shown as it is, still with the INR sign,
        // and the General tab still loads.
        server.store().currencyExchanges.getAsJsonObject("USD").remove("INR");
        StockDetailsActivity quoted = details("nsdq", "QBIT");
        assertEquals(symbol("INR") + "172.4", text(quoted, R.id.priceView));
        assertEquals("Quantbit designs processors for data centres.",
                text(tab(quoted, 0, R.id.stock_general_layout), R.id.aboutStockView).trim());

        // A failed settings request also leaves the price as quoted.
        server.override(r -> r.path.equals("/users/me/settings") ? new StandInServer.Answer(500, "{}") : null);
        assertEquals(symbol("INR") + "172.4", text(details("nsdq", "QBIT"), R.id.priceView));
    }

    @Test
    public void generalTabWithoutChartRowsScoreOrPrice() {
        StandInServer server = server();
        Store.Stock kiran = server.store().stock("nse", "KIRAN");
        // An empty chart and a score of 0 leave no series, hide the gauge and show the empty-score
        // text, while the day low 298.1 still appears.
        kiran.chart.clear();
        kiran.score = 0;
        // A price of 0 for this stock makes the General tab show the unavailable toast.
        server.store().setPrice("nse", "RIVER", 0);
        signIn("asha@example.com", "asha-pass1");
        View general = tab(details("nse", "KIRAN"), 0, R.id.stock_general_layout);
        assertTrue(((SciChartSurface) general.findViewById(R.id.sciChartSurface)).getRenderableSeries().isEmpty());
        assertEquals(View.GONE, general.findViewById(R.id.speedView).getVisibility());
        assertEquals("No score chart available", text(general, R.id.emptyScoreChartView));
        assertEquals(symbol("INR") + " 298.1", text(general, R.id.lowView));

        tab(details("nse", "RIVER"), 0, R.id.stock_general_layout);
        toast("Stock details unavailable currently. Please try again later");
    }

    @Test
    public void cryptoHasNoShortSideChartPickerOrScoreAndKeepsItsDollarDayRange() {
        server();
        signIn("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("cry", "BTC");
        // The crypto price is shown in INR, while the day low keeps the USD sign. The short
        // position, chart picker and gauge are hidden, and the trade screen offers a single tab.
        assertEquals(symbol("INR") + "446,600", text(d, R.id.priceView));
        assertEquals(View.GONE, d.findViewById(R.id.shortValueView).getVisibility());
        View general = tab(d, 0, R.id.stock_general_layout);
        assertEquals(View.GONE, general.findViewById(R.id.chart_types).getVisibility());
        assertEquals(View.GONE, general.findViewById(R.id.speedView).getVisibility());
        assertEquals("No score chart for crypto", text(general, R.id.emptyScoreChartView));
        assertEquals(symbol("USD") + " 6,189.15", text(general, R.id.lowView));
        click(d, R.id.tradeNowButton);
        assertEquals(1, ((TabLayout) next(d, TradeNowActivity.class).findViewById(R.id.tabLayout)).getTabCount());
    }
}

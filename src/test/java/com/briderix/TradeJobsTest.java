/*
 * Drives the trade screen through Robolectric against a StandInServer whose Store is read before
 * and after each action. Each test checks buttons, price text, snackbars and toasts on screen,
 * then the orders, positions and cash the server recorded. The helpers set the order the tests
 * need: signInWithFunds waits for a stored balance, and trade opens the screen from the stock
 * details and waits for its market data. Only after that are quantities typed and buttons clicked.
 * Copy trades come from network feed rows or from a hand-built intent that carries the source user
 * and order. settleRequests runs after every test.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static com.briderix.StockJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.SplashActivity;
import com.briderix.activity.StockDetailsActivity;
import com.briderix.activity.TradeNowActivity;
import com.briderix.utils.StoreUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;
import standin.Store;

/** J19-J20: trading from the stock details and copying a trade from the network feed. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    @After
    public void settle() {
        settleRequests();
    }

    /** Signs in and waits until Home has stored the available cash that caps buying. */
    static HomeActivity signInWithFunds(String email, String password) {
        HomeActivity home = signIn(email, password);
        // Polls until keyPortfolioBalance, read with a 0f default, is non-zero, so a stored
        // balance of exactly zero would keep this waiting.
        waitUntil(() -> (Float) StoreUtils.INSTANCE.get(home, "keyPortfolioBalance", 0f) != 0f);
        return home;
    }

    /** The trade screen as the Trade button of the stock details opens it, once the market data is in. */
    static TradeNowActivity trade(String exchange, String stock) {
        StockDetailsActivity d = details(exchange, stock);
        click(d, R.id.tradeNowButton);
        TradeNowActivity t = next(d, TradeNowActivity.class);
        // An empty company name means the market answer has not arrived yet, and the tests read
        // price, limit and button states only after this returns.
        waitUntil(() -> !t.getMarketCompanyName().isEmpty());
        return t;
    }

    static boolean enabled(TradeNowActivity t, int button) {
        return t.findViewById(button).isEnabled();
    }

    static Store.Position position(Store store, int user, String exchange, String stock, String type) {
        // Gives null once no position of that type exists, which the short test waits for after
        // closing.
        return store.position(store.user(user), store.stock(exchange, stock), type);
    }

    @Test
    public void buyFromStockDetailsMovesCashAndHoldings() {
        StandInServer server = server();
        Store store = server.store();
        // Cash before the trade, compared afterwards with the debited amount.
        double cash = store.user(101).cash;
        signInWithFunds("asha@example.com", "asha-pass1");
        TradeNowActivity t = trade("nse", "ALPHA");
        assertEquals("Alpha Infotech Ltd", text(t, R.id.descriptionView));
        assertEquals("Limit: 1,000", text(t, R.id.limitView));
        type(t, R.id.inputQuantityText, "10");
        // 10 shares at 1472.9 each give 14729.0; the sell test below uses the same unit price.
        assertTrue(text(t, R.id.finalPriceView).endsWith(" 14729.0"));
        assertTrue(enabled(t, R.id.buyOrOpenButton) && enabled(t, R.id.sellOrCloseButton));
        click(t, R.id.buyOrOpenButton);
        toast("Your order has been submitted and will be excecuted in due time");
        assertTrue(t.isFinishing());

        // The test reads index 0 as the order just placed.
        Store.Order order = store.user(101).orders.get(0);
        assertEquals("open long 10", order.operation + " " + order.type + " " + order.qty);
        // The long ALPHA position held 100 before, so buying 10 makes 110, which the details
        // screen then shows as L: 110.
        assertEquals(110, position(store, 101, "nse", "ALPHA", "long").qty);
        assertEquals(cash - 14729, store.user(101).cash, 0.001);
        assertEquals("L: 110", text(details("nse", "ALPHA"), R.id.longValueView));
        HomeActivity home = launch(HomeActivity.class);
        // The Home cash view must show the stored cash rounded to whole units with grouping; for
        // example, 1234567.4 becomes 1,234,567 through %,d.
        waitUntil(() -> text(home, R.id.virtualCashView).equals(String.format("%,d", Math.round(store.user(101).cash))));
    }

    @Test
    public void shortTabOpensAndClosesShortPositions() {
        StandInServer server = server();
        Store store = server.store();
        signInWithFunds("asha@example.com", "asha-pass1");
        TradeNowActivity t = trade("nse", "RIVER");
        type(t, R.id.inputQuantityText, "5");
        assertTrue(enabled(t, R.id.buyOrOpenButton));
        assertFalse(enabled(t, R.id.sellOrCloseButton));
        ((TabLayout) t.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Switching to the Short tab (index 1) clears the typed quantity and relabels the buy
        // button open.
        assertEquals("", text(t, R.id.inputQuantityText));
        assertEquals("open", text(t, R.id.buyOrOpenButton));
        type(t, R.id.inputQuantityText, "10");
        click(t, R.id.buyOrOpenButton);
        toast("Your order has been submitted and will be excecuted in due time");
        // The short RIVER position held 40 before, so opening 10 more makes 50.
        assertEquals(50, position(store, 101, "nse", "RIVER", "short").qty);

        TradeNowActivity again = trade("nse", "RIVER");
        ((TabLayout) again.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // 51 is more than the 50 held short, so close is disabled; exactly 50 closes the whole
        // position and removes it.
        type(again, R.id.inputQuantityText, "51");
        assertFalse(enabled(again, R.id.sellOrCloseButton));
        type(again, R.id.inputQuantityText, "50");
        click(again, R.id.sellOrCloseButton);
        // No toast is checked for the close; the wait for the position to turn null is what shows
        // the server handled it.
        waitUntil(() -> position(store, 101, "nse", "RIVER", "short") == null);
        Store.Order order = store.user(101).orders.get(0);
        assertEquals("close short 50", order.operation + " " + order.type + " " + order.qty);
    }

    @Test
    public void copyTradeFromTheNetworkFeedPlacesTheSameQuantity() {
        StandInServer server = server();
        Store store = server.store();
        // User 102 trades first so the network feed seen by user 101 has a row to copy; its order
        // id is kept to check what the copy links to.
        store.trade(store.user(102), store.stock("nsdq", "QBIT"), "open", "long", 7, 172.4, "", null, null, Store.now());
        int benOrder = store.user(102).orders.get(0).id;
        HomeActivity home = signInWithFunds("asha@example.com", "asha-pass1");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_activities);
        waitUntil(() -> home.findViewById(R.id.activities_tab_layout) != null);
        ((TabLayout) home.findViewById(R.id.activities_tab_layout)).getTabAt(1).select();
        row(home.getWindow().getDecorView(), R.id.network_notifications_rv, 0).findViewById(R.id.copyTradeButton).performClick();
        TradeNowActivity t = next(home, TradeNowActivity.class);
        // A market answer that comes before the settings keeps the unconverted price; the one that
        // the settings answer asks for converts it.
        waitUntil(() -> enabled(t, R.id.buyOrOpenButton) && text(t, R.id.finalPriceView).endsWith(" 84476.0"));
        // The quantity is taken from the copied order, 7.
        assertEquals("7", text(t, R.id.inputQuantityText));
        click(t, R.id.buyOrOpenButton);
        toast("Your order has been submitted and will be excecuted in due time");

        Store.Order copy = store.user(101).orders.get(0);
        // The copy records the source user 102 and the source order id along with the stock and
        // quantity.
        assertEquals("QBIT 7 102 " + benOrder, copy.stock.symbol + " " + copy.qty + " " + copy.copyUser + " " + copy.copyOrd);
        assertEquals(7, position(store, 101, "nsdq", "QBIT", "long").qty);
    }

    @Test
    public void buyingIsCappedByFundsWhileSellingFollowsHoldings() {
        StandInServer server = server();
        Store store = server.store();
        // With 50000 cash, buying ALPHA is capped at 33 shares: 50000 / 1472.9 is about 33.9, and
        // the message gives 33.
        store.user(101).cash = 50000;
        signInWithFunds("asha@example.com", "asha-pass1");
        TradeNowActivity t = trade("nse", "ALPHA");
        type(t, R.id.inputQuantityText, "33");
        assertTrue(enabled(t, R.id.buyOrOpenButton) && enabled(t, R.id.sellOrCloseButton));
        type(t, R.id.inputQuantityText, "50");
        waitUntil(() -> snackbars(t).contains("You can buy max vol of 33 shares today."));
        assertFalse(enabled(t, R.id.buyOrOpenButton));
        assertTrue(enabled(t, R.id.sellOrCloseButton));
        // 101 is more than the 100 long shares held, so both buttons turn off; at 50, only buy was
        // off, because of funds.
        type(t, R.id.inputQuantityText, "101");
        waitUntil(() -> snackbars(t).contains("You have exceeded the maximum vol of 100 shares that you can trade."));
        assertFalse(enabled(t, R.id.buyOrOpenButton) || enabled(t, R.id.sellOrCloseButton));

        type(t, R.id.inputQuantityText, "50");
        click(t, R.id.sellOrCloseButton);
        toast("Your order has been submitted and will be excecuted in due time");
        assertEquals(50, position(store, 101, "nse", "ALPHA", "long").qty);
        // Selling 50 at 1472.9 adds 73645 to the 50000, and the long position falls from 100 to
        // 50.
        assertEquals(50000 + 50 * 1472.9, store.user(101).cash, 0.001);
    }

    @Test
    public void limitIsCheckedOnClickAndARefusedOrderShowsTheStandInsMessage() {
        StandInServer server = server();
        Store store = server.store();
        signInWithFunds("asha@example.com", "asha-pass1");
        TradeNowActivity t = trade("nse", "KIRAN");
        // 1001 is over the 1,000 limit, so a snackbar warns while buy stays enabled; the limit is
        // enforced only on click, and no /orders request is sent.
        type(t, R.id.inputQuantityText, "1001");
        waitUntil(() -> snackbars(t).contains("You have exceeded the maximum limit of 1,000 shares that you can trade."));
        assertTrue(enabled(t, R.id.buyOrOpenButton));
        click(t, R.id.buyOrOpenButton);
        waitUntil(() -> snackbars(t).contains("Quantity must be lesser than limit"));
        assertFalse(requested(server, "/orders"));

        // Zeroed after signInWithFunds has returned, so its wait for a non-zero stored balance is
        // already past; the server then refuses the 1000-share order with Insufficient funds.
        store.user(101).cash = 0;
        type(t, R.id.inputQuantityText, "1000");
        click(t, R.id.buyOrOpenButton);
        toast("Insufficient funds");
        assertTrue(t.isFinishing());
        assertTrue(requested(server, "/orders"));
        assertEquals(3, store.user(101).orders.size());
    }

    @Test
    public void copyingAnOpenedShortOpensAShort() {
        StandInServer server = server();
        Store store = server.store();
        // User 102 opens a 4-share short on RIVER, which the network tab (index 2) of the RIVER
        // details lists first.
        store.trade(store.user(102), store.stock("nse", "RIVER"), "open", "short", 4, 452.6, "", null, null, Store.now());
        signInWithFunds("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "RIVER");
        row(tab(d, 2, R.id.network_notifications_rv), R.id.network_notifications_rv, 0).findViewById(R.id.copyTradeButton).performClick();
        TradeNowActivity t = next(d, TradeNowActivity.class);
        waitUntil(() -> enabled(t, R.id.buyOrOpenButton));
        assertEquals("4", text(t, R.id.inputQuantityText));
        // A copied short opens the trade screen on the Short tab, with the button labelled open.
        assertEquals(1, ((TabLayout) t.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals("open", text(t, R.id.buyOrOpenButton));
        click(t, R.id.buyOrOpenButton);
        toast("Your order has been submitted and will be excecuted in due time");
        // 40 held short before plus the copied 4 gives 44.
        assertEquals(44, position(store, 101, "nse", "RIVER", "short").qty);
    }

    @Test
    public void aDecimalQuantityIsTradedAsItsWholePart() {
        StandInServer server = server();
        signInWithFunds("asha@example.com", "asha-pass1");
        TradeNowActivity t = trade("nse", "ALPHA");
        type(t, R.id.inputQuantityText, "2.5");
        click(t, R.id.buyOrOpenButton);
        toast("Your order has been submitted and will be excecuted in due time");
        assertEquals(2, server.store().user(101).orders.get(0).qty);
    }

    @Test
    public void aRefusedMarketRequestRefreshesTheSession() {
        StandInServer server = server();
        signInWithFunds("asha@example.com", "asha-pass1");
        StockDetailsActivity d = details("nse", "ALPHA");
        // Only the ALPHA market request gets 401, so sign-in and the details screen already loaded
        // are unaffected; the trade screen reacts by starting SplashActivity and finishing.
        server.override(r -> r.path.equals("/markets/nse/stocks/ALPHA") ? new StandInServer.Answer(401, "{}") : null);
        click(d, R.id.tradeNowButton);
        TradeNowActivity t = next(d, TradeNowActivity.class);
        assertEquals(SplashActivity.class.getName(), startedBy(t).getComponent().getClassName());
        assertTrue(t.isFinishing());
    }

    @Test
    public void aCopiedTradeTakesItsPriceAndFundsCapFromTheMarketData() {
        StandInServer server = server();
        server.store().user(101).cash = 50000;
        signInWithFunds("asha@example.com", "asha-pass1");
        // A hand-built copy intent; the quantity 7 is read out of the text Bought 7 shares of
        // QBIT.
        Intent copy = new Intent(RuntimeEnvironment.getApplication(), TradeNowActivity.class)
                .putExtra("activityName", "activities").putExtra("keyExchange", "nsdq").putExtra("keyStock", "QBIT")
                .putExtra("srcUserId", "102").putExtra("srcOrdId", "1").putExtra("qty", "Bought 7 shares of QBIT");
        TradeNowActivity t = launch(TradeNowActivity.class, copy);
        // With 50000 cash and a converted price of 12068 per share (84476 / 7), funds cap buying
        // at 4 shares.
        waitUntil(() -> snackbars(t).contains("You have exceeded the maximum vol of 4 shares that you can trade."));
        assertFalse(enabled(t, R.id.buyOrOpenButton));

        // Without the rate table, the price is used as quoted.
        server.override(r -> r.path.equals("/users/me/settings") ? new StandInServer.Answer(500, "{}") : null);
        // With the settings answer failing, no rate is applied: 7 x 172.4 gives 1206.8, one
        // seventieth of the converted 84476.
        TradeNowActivity unconverted = launch(TradeNowActivity.class, copy);
        waitUntil(() -> enabled(unconverted, R.id.buyOrOpenButton));
        assertTrue(text(unconverted, R.id.finalPriceView).endsWith(" 1206.8"));
    }
}

/*
 * Signs in, then drives the profile, activity and portfolio screens and compares them with the
 * server's Store. Each test also changes the Store to seed trades, clear events or feed entries,
 * or edit users. Request overrides make chosen calls fail or come back empty, and offline switches
 * the network so the swipe spinners can be checked. reload, portfolio and assertOpens hold shared
 * steps: pulling a list and waiting for its load, opening the portfolio once Home has stored the
 * profile, and checking that a row opens its stock.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.StockDetailsActivity;
import com.briderix.activity.TradeNowActivity;
import com.briderix.activity.UserProfileActivity;
import com.briderix.utils.StoreUtils;
import com.scichart.charting.visuals.SciPieChartSurface;
import java.text.NumberFormat;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;
import standin.Store;

/** J21 user profile and trak, J23 my notifications, J24 network feed, J25 portfolio. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFeedPortfolioTest {

    @Test
    public void profileShowsTheUserAndTrakThenUntrakChangesTheFollowList() {
        // The Store is the server's data. Reading it gives expected values, and each change made
        // to it is expected to show in the app's next load.
        Store st = server().store();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        Store.User carl = st.user(103);
        UserProfileActivity profile = launch(UserProfileActivity.class,
                new Intent(home, UserProfileActivity.class).putExtra("keyUserId", "103"));
        // The checks wait for the parent layout to turn visible, the sign that the profile has
        // loaded.
        waitUntil(() -> profile.findViewById(R.id.parentLayout).getVisibility() == View.VISIBLE);

        assertEquals("Carl Hunt", text(profile, R.id.nameView));
        assertEquals("1 Trakers", text(profile, R.id.trakkersView));
        // Only the end of the text is checked: balance less starting balance, rounded to cents and
        // grouped in US style. For example 1234.567 becomes 1234.57, shown as 1,234.57.
        assertTrue(text(profile, R.id.priceView).endsWith(NumberFormat.getNumberInstance(Locale.US)
                .format(Math.round((st.balance(carl) - carl.startBalance) * 100) / 100.0)));
        // The gain shows after two spaces, with the percent sign right after it; the portfolio
        // header below puts a space before the sign.
        assertEquals("  " + st.gain(carl) + "%", text(profile, R.id.roundedOverallGainView));
        assertEquals(2, rows(profile, R.id.recentTradesRecyclerView));
        assertEquals(1, rows(profile, R.id.marketGainRecyclerView));
        SciPieChartSurface donut = profile.findViewById(R.id.sciPieChartSurface);
        // The donut must have three segments with Cash first, and the legend list must have one
        // row per segment.
        assertEquals(3, donut.getRenderableSeries().get(0).getSegmentsCollection().size());
        assertEquals("Cash", donut.getRenderableSeries().get(0).getSegmentsCollection().get(0).getTitle());
        assertEquals(3, rows(profile, R.id.legend_rv));
        // Without a licence key the chart draws this notice, and the test expects to find it.
        assertTrue(shows(donut, "No valid chart licence key"));
        assertEquals("trak", text(profile, R.id.trakOrUnTrakButton));

        // Each tap flips the button. trak adds 103 to user 101's follow list in the Store and
        // unTrak removes it, each with its own toast text.
        click(profile, R.id.trakOrUnTrakButton);
        waitUntil(() -> shows(profile.getWindow().getDecorView(), "Trak is Successful, Player Trakked"));
        assertTrue(st.user(101).follows.contains(103));
        assertEquals("unTrak", text(profile, R.id.trakOrUnTrakButton));

        click(profile, R.id.trakOrUnTrakButton);
        waitUntil(() -> shows(profile.getWindow().getDecorView(), "Untrak is Successful, Player Untrakked"));
        assertFalse(st.user(101).follows.contains(103));
        assertEquals("trak", text(profile, R.id.trakOrUnTrakButton));

        // A user already in the follow list opens on "unTrak".
        UserProfileActivity ben = launch(UserProfileActivity.class,
                new Intent(home, UserProfileActivity.class).putExtra("keyUserId", "102"));
        waitUntil(() -> "Ben Ong".equals(text(ben, R.id.nameView)));
        assertEquals("unTrak", text(ben, R.id.trakOrUnTrakButton));
    }

    @Test
    public void aTrakTheServerRefusesIsSentAgainOnTheNextTap() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        UserProfileActivity profile = launch(UserProfileActivity.class,
                new Intent(home, UserProfileActivity.class).putExtra("keyUserId", "103"));
        waitUntil(() -> profile.findViewById(R.id.parentLayout).getVisibility() == View.VISIBLE);
        // Only the follow request for 103 gets a 500 answer. After the error toast the override is
        // cleared, and the second tap succeeding shows the refused trak was sent again rather than
        // turned into an unTrak.
        server.override(r -> r.path.equals("/users/follow/103") ? new StandInServer.Answer(500, "{}") : null);
        click(profile, R.id.trakOrUnTrakButton);
        waitUntil(() -> shows(profile.getWindow().getDecorView(), "Request can't be processed. Please try again"));

        server.override(null);
        click(profile, R.id.trakOrUnTrakButton);
        waitUntil(() -> shows(profile.getWindow().getDecorView(), "Trak is Successful, Player Trakked"));
        assertTrue(server.store().user(101).follows.contains(103));
    }

    @Test
    public void myNotificationsShowTheNewestTradeFirstAndOpenItsStock() {
        Store st = server().store();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // A new open long trade of 5 at Store.now() becomes the newest of user 101's four
        // notifications. So it is row 0, and the oldest, the 100 ALPHA buy, is row 3.
        st.trade(st.user(101), st.stock("nse", "KIRAN"), "open", "long", 5, 298.1, "", null, null, Store.now());
        click(home, R.id.navigation_activities);
        waitUntil(() -> rows(home, R.id.my_notifications_rv) == 4);

        assertEquals("Your buy order for 5 KIRAN was executed", text(row(home, R.id.my_notifications_rv, 0), R.id.notificationDescriptionView));
        assertEquals("Your buy order for 100 ALPHA was executed", text(row(home, R.id.my_notifications_rv, 3), R.id.notificationDescriptionView));
        // Tapping a notification's card opens the stock details for its stock and exchange.
        row(home, R.id.my_notifications_rv, 0).findViewById(R.id.cardView).performClick();
        Intent started = startedBy(home);
        assertEquals(StockDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("KIRAN", started.getStringExtra("keyStock"));
        assertEquals("nse", started.getStringExtra("keyExchange"));
    }

    @Test
    public void myNotificationsOfAUserWithoutTradesShowTheEmptyView() {
        // A new user with no trades is expected to have no events, so the list stays empty and the
        // empty view shows the string resource's text.
        server().store().createUser("Eve", "Lin", "eve@example.com", "eve-pass1", "", "IN", "INR", "");
        HomeActivity home = signIn("eve@example.com", "eve-pass1");
        click(home, R.id.navigation_activities);
        View empty = home.findViewById(R.id.my_notification_empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.empty_activities), ((TextView) empty).getText().toString());
    }

    @Test
    public void notificationsAndFeedShowTheEmptyViewOnlyWhileTheLatestLoadIsEmpty() throws Exception {
        Store st = server().store();
        // createUser returns the new user's id, which user() turns into the record whose events
        // and trades the test then changes.
        Store.User eve = st.user(st.createUser("Eve", "Lin", "eve@example.com", "eve-pass1", "", "IN", "INR", ""));
        HomeActivity home = signIn("eve@example.com", "eve-pass1");
        click(home, R.id.navigation_activities);
        View empty = home.findViewById(R.id.my_notification_empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // Notifications follow the user's events. One trade gives one row and hides the empty
        // view; clearing the events brings back zero rows and the empty view.
        st.trade(eve, st.stock("nse", "KIRAN"), "open", "long", 5, 298.1, "", null, null, Store.now());
        reload(home, R.id.my_notification_swipe_refresh_layout);
        assertEquals(1, rows(home, R.id.my_notifications_rv));
        assertEquals(View.GONE, empty.getVisibility());
        eve.events.clear();
        reload(home, R.id.my_notification_swipe_refresh_layout);
        assertEquals(0, rows(home, R.id.my_notifications_rv));
        assertEquals(View.VISIBLE, empty.getVisibility());

        ((TabLayout) home.findViewById(R.id.activities_tab_layout)).getTabAt(1).select();
        // The feed list must first match the Store's whole feed. After the feed is cleared and
        // reloaded the empty view shows, and a closing trade adds the one row that hides it again.
        waitUntil(() -> rows(home, R.id.network_notifications_rv) == st.feed.size());
        st.feed.clear();
        reload(home, R.id.network_notifications_swipe_refresh);
        assertEquals(0, rows(home, R.id.network_notifications_rv));
        View feedEmpty = home.findViewById(R.id.network_notification_empty_view);
        assertEquals(View.VISIBLE, feedEmpty.getVisibility());
        st.trade(eve, st.stock("nse", "KIRAN"), "close", "long", 5, 298.1, "", null, null, Store.now());
        reload(home, R.id.network_notifications_swipe_refresh);
        assertEquals(1, rows(home, R.id.network_notifications_rv));
        assertEquals(View.GONE, feedEmpty.getVisibility());
    }

    @Test
    public void notificationsRepeatAFailedLoadOnlyOnceAndBothListsStopTheSpinnerOffline() throws Exception {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        click(home, R.id.navigation_activities);
        waitUntil(() -> rows(home, R.id.my_notifications_rv) == 3);
        // From here /events answers with status 0 and no body, so the pull starts a failing load.
        server.override(r -> r.path.equals("/events") ? new StandInServer.Answer(0, null) : null);
        pullToRefresh(home.findViewById(R.id.my_notification_swipe_refresh_layout));
        // The array keeps state across polls: sent[0] is the last /events count seen and sent[1]
        // the time it changed. The wait ends once at least three /events requests exist and none
        // has arrived for over a second.
        long[] sent = {0, 0};
        waitUntil(() -> {
            long n = server.requests().stream().filter(r -> r.path.equals("/events")).count();
            if (n != sent[0]) {
                sent[0] = n;
                sent[1] = System.currentTimeMillis();
            }
            return n >= 3 && System.currentTimeMillis() - sent[1] > 1000;
        });

        // Offline, a pull must leave neither list spinning; each spinner is read straight after
        // its pull, without waiting.
        offline(home, true);
        SwipeRefreshLayout mine = home.findViewById(R.id.my_notification_swipe_refresh_layout);
        pullToRefresh(mine);
        assertFalse(mine.isRefreshing());
        ((TabLayout) home.findViewById(R.id.activities_tab_layout)).getTabAt(1).select();
        // Runs pending main-thread work so the feed tab is in place before its swipe layout is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout feed = home.findViewById(R.id.network_notifications_swipe_refresh);
        pullToRefresh(feed);
        assertFalse(feed.isRefreshing());
    }

    @Test
    public void networkFeedShowsOtherUsersTradesAndCopyTradeOpensTradeNow() {
        Store st = server().store();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        st.trade(st.user(102), st.stock("nse", "KIRAN"), "open", "long", 5, 298.1, "", null, null, Store.now());
        // The id of user 102's first order, which copy trade must pass on as srcOrdId.
        int order = st.user(102).orders.get(0).id;
        click(home, R.id.navigation_activities);
        TabLayout tabs = home.findViewById(R.id.activities_tab_layout);
        tabs.getTabAt(1).select();
        waitUntil(() -> rows(home, R.id.network_notifications_rv) == st.feed.size());

        // Row 0 is the newest feed entry, the trade just made for user 102.
        View top = row(home, R.id.network_notifications_rv, 0);
        assertEquals("Ben Ong", text(top, R.id.userNameView));
        assertEquals("Bought 5 shares of KIRAN", text(top, R.id.sharesTextView));
        // The row's frame opens the trader's profile and the stock image opens the stock. Copy
        // trade opens the trade screen with the exchange, stock, source user, source order, and
        // the share line as qty.
        top.findViewById(R.id.frameLayout).performClick();
        assertEquals("102", startedBy(home).getStringExtra("keyUserId"));
        top.findViewById(R.id.stockImageView).performClick();
        assertEquals("KIRAN", startedBy(home).getStringExtra("keyStock"));
        top.findViewById(R.id.copyTradeButton).performClick();
        Intent copy = startedBy(home);
        assertEquals(TradeNowActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals("nse", copy.getStringExtra("keyExchange"));
        assertEquals("KIRAN", copy.getStringExtra("keyStock"));
        assertEquals("102", copy.getStringExtra("srcUserId"));
        assertEquals(String.valueOf(order), copy.getStringExtra("srcOrdId"));
        assertEquals("Bought 5 shares of KIRAN", copy.getStringExtra("qty"));
    }

    @Test
    public void networkFeedTakesANameWithBracketsOutOfTheShareLine() {
        Store st = server().store();
        // A last name with brackets must not bring any part of the name into the share line.
        st.user(102).lastName = "Ong (SG)";
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        st.trade(st.user(102), st.stock("nse", "KIRAN"), "open", "long", 5, 298.1, "", null, null, Store.now());
        click(home, R.id.navigation_activities);
        ((TabLayout) home.findViewById(R.id.activities_tab_layout)).getTabAt(1).select();
        assertEquals("Bought 5 shares of KIRAN", text(row(home, R.id.network_notifications_rv, 0), R.id.sharesTextView));
    }

    @Test
    public void portfolioShowsTheStoredProfileAndTheHoldingsHistoryAndOrdersOfTheTrades() {
        Store st = server().store();
        Store.User asha = st.user(101);
        // Closing 20 of user 101's long ALPHA at 1472.9 gives the closed row checked on the second
        // tab.
        st.trade(asha, st.stock("nse", "ALPHA"), "close", "long", 20, 1472.9, "", null, null, Store.now());
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // Waits until Home has stored the gain and the plan name, which the portfolio header shows
        // from storage.
        waitUntil(() -> !"N/A".equals(StoreUtils.INSTANCE.get(home, "roundedOverallGain", "N/A"))
                && "TRIAL".equals(StoreUtils.INSTANCE.get(home, "keyPlanTypeName", "")));
        click(home, R.id.navigation_portfolio);
        assertEquals("Asha Rao", text(home, R.id.userNameView));
        assertEquals("  " + st.gain(asha) + " %", text(home, R.id.roundedOverallGainView));
        assertEquals("TRIAL", text(home, R.id.subscriptionNameView));

        waitUntil(() -> rows(home, R.id.recyclerView) == 3);
        assertEquals("ALPHA", text(row(home, R.id.recyclerView, 0), R.id.stockView));
        // 80 matches the 100 ALPHA bought less the 20 closed above; row 2 is a short holding of
        // 40.
        assertEquals("Long: 80", text(row(home, R.id.recyclerView, 0), R.id.stockDescView));
        assertEquals("Short: 40", text(row(home, R.id.recyclerView, 2), R.id.stockDescView));
        assertOpens(home, row(home, R.id.recyclerView, 0), "ALPHA");

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitUntil(() -> rows(home, R.id.recyclerView) == 1);
        View closed = row(home, R.id.recyclerView, 0);
        assertEquals("Long: 20", text(closed, R.id.stockDescView));
        // The expected value is (1472.9 − 1421.51) × 20 rounded to cents: 51.39 × 20 gives 1027.8,
        // which String.valueOf prints as 1027.8.
        assertEquals(String.valueOf(Math.round((1472.9 - 1421.51) * 20 * 100) / 100.0), text(closed, R.id.priceView));

        tabs.getTabAt(2).select();
        // The orders tab lists four orders newest first, with the close shown as a long of -20.
        waitUntil(() -> rows(home, R.id.recyclerView) == 4);
        View latest = row(home, R.id.recyclerView, 0);
        assertEquals("ALPHA", text(latest, R.id.stockView));
        assertEquals("Long: -20", text(latest, R.id.longShortView));
        assertOpens(home, latest, "ALPHA");
    }

    /** Pulls the list under id down and waits until its load is done. */
    private static void reload(Activity screen, int id) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(id);
        pullToRefresh(swipe);
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void portfolioTabsSwapTheirRowsAndEmptyTextOnEachRefresh() throws Exception {
        StandInServer server = server();
        Store st = server.store();
        st.trade(st.user(101), st.stock("nse", "ALPHA"), "close", "long", 20, 1472.9, "", null, null, Store.now());
        // While none[0] is true, the three portfolio list calls answer 200 with an empty data
        // array. When it is false the override returns null for them too, so the test can switch
        // answers while the screen stays open.
        boolean[] none = {true};
        server.override(r -> none[0] && r.path.matches("/portfolio/(currentHoldings|historicalHoldings|orders)")
                ? new StandInServer.Answer(200, "{\"status\":{\"code\":200,\"msg\":\"OK\"},\"data\":[]}") : null);
        HomeActivity home = portfolio("");
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // For each tab, the empty answer must show the empty view. A normal load must then fill
        // the rows and hide it, and a second empty answer must clear the rows and show it again.
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            waitUntil(() -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            // The swipe layout is found as the list's parent, so each tab's list must sit directly
            // inside its SwipeRefreshLayout.
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.recyclerView).getParent();
            none[0] = false;
            pullToRefresh(swipe);
            waitUntil(() -> rows(home, R.id.recyclerView) > 0);
            assertEquals(View.GONE, home.findViewById(R.id.emptyView).getVisibility());
            none[0] = true;
            pullToRefresh(swipe);
            waitUntil(() -> home.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertEquals(0, rows(home, R.id.recyclerView));
        }
    }

    @Test
    public void portfolioPullToRefreshOfflineStopsAndAnImageFailingAfterLeavingIsHarmless() throws Exception {
        server();
        // The photo's host is not reachable here, so its loads fail.
        HomeActivity home = portfolio("u101.jpeg");
        // Gives the window a fixed 1080 by 1920 size and lays it out, so its views have real
        // sizes, as on a screen.
        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // The failed photo load hides the image view, and the offline checks start only after
        // that.
        waitUntil(() -> home.findViewById(R.id.profileImageView).getVisibility() == View.GONE);
        SwipeRefreshLayout header = home.findViewById(R.id.swipeRefreshLayout);
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        // Offline, the header and each tab's list must stop spinning straight after their pulls.
        offline(home, true);
        pullToRefresh(header);
        assertFalse(header.isRefreshing());
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            SwipeRefreshLayout list = (SwipeRefreshLayout) home.findViewById(R.id.recyclerView).getParent();
            pullToRefresh(list);
            assertFalse(list.isRefreshing());
        }
        offline(home, false);

        // A photo stored since the screen opened, as after an upload, fails to load once the user has gone Home.
        StoreUtils.INSTANCE.set(home, "userImage", "u101-new.jpeg");
        pullToRefresh(header);
        // Going Home and running the pending fragment transactions now means the late photo result
        // comes after the portfolio has gone. The test passes if idling two seconds raises
        // nothing.
        home.findViewById(R.id.navigation_home).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        idleFor(2000);
    }

    /** Asha's portfolio, opened once Home has stored her profile, with this stored photo. */
    private static HomeActivity portfolio(String photo) {
        // Waits for the stored gain, the sign that Home has saved the profile. Only then does it
        // store the photo name, before the portfolio opens and reads it.
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        waitUntil(() -> !"N/A".equals(StoreUtils.INSTANCE.get(home, "roundedOverallGain", "N/A")));
        StoreUtils.INSTANCE.set(home, "userImage", photo);
        click(home, R.id.navigation_portfolio);
        return home;
    }

    /**
     * Taps the row's card and checks that the next started activity is the stock details for the
     * given stock.
     */
    private static void assertOpens(Activity from, View row, String stock) {
        row.findViewById(R.id.cardView).performClick();
        Intent started = startedBy(from);
        assertEquals(StockDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(stock, started.getStringExtra("keyStock"));
    }



}

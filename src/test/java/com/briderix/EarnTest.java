/*
 * Exercises the Earn tab, the game detail screen and the two game adapters, either against the
 * seeded games and accounts of the test server or by binding rows directly. row and snackbar read
 * what a list or screen shows. signInWithPlan sets an account's plan on the server before signing
 * in and waits until the app has stored it. detail opens a game screen once its name has loaded.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.briderix.activity.EarnDetailActivity;
import com.briderix.activity.HomeActivity;
import com.briderix.adapter.EarnStocksAdapter;
import com.briderix.adapter.EarnTradersAdapter;
import com.briderix.model.Earn;
import com.briderix.model.EarnDetail;
import com.briderix.utils.DateUtils;
import com.briderix.utils.StoreUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EarnTest {

    /** The row of a list that shows this text, once the list has been laid out. */
    static View row(View list, String text) {
        // Lets pending layout run first. Only rows attached as children are searched, so a row
        // outside the laid-out area is not found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }


    static String snackbar(Activity screen) {
        // The design library's snackbar_text id finds the snackbar message; null means no snackbar
        // is shown.
        TextView t = screen.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static HomeActivity signInWithPlan(StandInServer server, String email, String password, String plan) {
        // Changes the account on the server before sign-in, so the app receives this plan and
        // stores it.
        server.store().userByEmail(email).plan = plan;
        HomeActivity home = signIn(email, password);
        // The comparison uses equals, so the plan must come back exactly as it was set, case
        // included.
        waitUntil(() -> plan.equals(StoreUtils.INSTANCE.get(home, "keyPlanTypeName", "type")));
        return home;
    }

    @Test
    public void earnListsGamesMarksJoinedOnesAndGatesThemByPlan() {
        StandInServer server = server();
        // On BASIC, a joined game shows the done badge and an unjoined one shows no drawable. The
        // finished Winter Classic row is dimmed to 0.7 alpha.
        HomeActivity home = signInWithPlan(server, "asha@example.com", "asha-pass1", "BASIC");
        click(home, R.id.navigation_earn);
        View traders = home.findViewById(R.id.tradersRecyclerView), stocks = home.findViewById(R.id.stocksRecyclerView);
        // Waits for the tab's lists to attach and get an adapter before any rows are searched.
        waitUntil(() -> stocks.isAttachedToWindow() && ((RecyclerView) stocks).getAdapter() != null);

        View rookie = row(traders, "Rookie Cup"), premium = row(traders, "Premium League");
        ImageView badge = rookie.findViewById(R.id.subscriptionImageView);
        assertEquals(R.drawable.ic_done, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(null, ((ImageView) premium.findViewById(R.id.subscriptionImageView)).getDrawable());
        assertEquals(0.7f, row(traders, "Winter Classic").findViewById(R.id.relative_layout).getAlpha(), 0.01);

        // Premium League is outside BASIC, so the click adds the upgrade dialog instead of opening
        // the game.
        premium.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment upgrade = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragmentDialog");
        assertEquals(home.getString(R.string.basic_desc_upgrade), text(upgrade.getView(), R.id.labelView));

        // A covered game in the stocks list opens its details, with id g3 under keyUserNetwork.
        row(stocks, "Basic Hold'em").performClick();
        Intent detail = startedBy(home);
        assertEquals(EarnDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g3", detail.getStringExtra("keyUserNetwork"));
        assertTrue(server.requests().toString().contains("GET app.tradeplatform.example/players/games"));
    }

    @Test
    public void pullToRefreshReloadsTheJoinedGamesAndStopsTheSpinnerOffline() throws Exception {
        StandInServer server = server();
        HomeActivity home = signInWithPlan(server, "asha@example.com", "asha-pass1", "BASIC");
        click(home, R.id.navigation_earn);
        RecyclerView traders = home.findViewById(R.id.tradersRecyclerView);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeEarn);
        waitUntil(() -> !swipe.isRefreshing() && traders.getAdapter() != null);
        // Clearing the account's joined games on the server and then refreshing removes the Rookie
        // Cup badge, which shows that a refresh reloads the joined list.
        server.store().userByEmail("asha@example.com").games.clear();
        pullToRefresh(swipe);
        waitUntil(() -> !swipe.isRefreshing() && traders.getAdapter() != null);
        assertEquals(null, ((ImageView) row(traders, "Rookie Cup").findViewById(R.id.subscriptionImageView)).getDrawable());

        // Replaces the server's reply for the joined-games path, then cuts the network. The
        // spinner must still stop and the no-network snackbar must show.
        server.override(r -> r.path.equals("/players/games") ? new StandInServer.Answer(0, null) : null);
        pullToRefresh(swipe);
        offline(home, true);
        waitUntil(() -> home.getString(R.string.error_no_network).equals(snackbar(home)));
        assertFalse(swipe.isRefreshing());
        // A pull while offline must turn the spinner off before it returns, since the assertion
        // does not wait.
        pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void gameDetailsShowBoardAndStocksAndJoinPublicAndPrivateGames() {
        StandInServer server = server();
        // Signs in first, so the stored Authorization values go with the detail screen's calls.
        signIn("dana@example.com", "dana-pass1");
        EarnDetailActivity rookie = launch(EarnDetailActivity.class,
                new Intent().putExtra("keyUserNetwork", "g1"));
        waitUntil(() -> text(rookie, R.id.gameNameView).equals("Rookie Cup"));
        // The public game shows its player count and a two-row leaderboard. Joining confirms with
        // a toast, relabels the button and records the game on the server.
        assertEquals("2 Players", text(rookie, R.id.leagueTypeView));
        assertEquals(2, ((RecyclerView) rookie.findViewById(R.id.gameLeaderBoardRecyclerView)).getAdapter().getItemCount());
        assertTrue(((RecyclerView) rookie.findViewById(R.id.trendingStocksRecyclerView)).getAdapter().getItemCount() > 0);
        click(rookie, R.id.joinGameButton);
        toast(rookie.getString(R.string.success_game_join));
        assertEquals("Joined", text(rookie, R.id.joinGameButton));
        assertTrue(server.store().userByEmail("dana@example.com").games.contains("g1"));

        EarnDetailActivity cert = launch(EarnDetailActivity.class, new Intent().putExtra("keyUserNetwork", "g4"));
        waitUntil(() -> text(cert, R.id.gameNameView).equals("Certificate Challenge"));
        // A private game shows the code field. A wrong code is refused with a snackbar and leaves
        // the account unjoined, and the right code joins.
        assertEquals(View.VISIBLE, cert.findViewById(R.id.invitationCodeView).getVisibility());
        type(cert, R.id.invitationCodeView, "WRONG");
        click(cert, R.id.joinGameButton);
        waitUntil(() -> "Invalid invitation code".equals(snackbar(cert)));
        assertFalse(server.store().userByEmail("dana@example.com").games.contains("g4"));
        type(cert, R.id.invitationCodeView, "CERT2019");
        click(cert, R.id.joinGameButton);
        waitUntil(() -> "Joined".equals(text(cert, R.id.joinGameButton)));
        assertTrue(server.store().userByEmail("dana@example.com").games.contains("g4"));
    }

    @Test
    public void bothEarnListsOpenOnlyTheGamesThePlanCovers() {
        // Each plan is written to StoreUtils before that plan's adapters are built, and the
        // adapters gate the clicks by it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] plans = {"TRIAL", "basic", "PREMIUM", "type"};
        // Lists the games each plan opens. Under the unknown plan "type", GM_0 to GM_3 open, and
        // no plan opens GM_9.
        String[] allowed = {"GM_0", "GM_0 GM_2", "GM_0 GM_1 GM_2", "GM_0 GM_1 GM_2 GM_3"};
        List<Earn> games = new ArrayList<>();
        for (String feature : new String[] {"GM_0", "GM_1", "GM_2", "GM_3", "GM_9"}) {
            Earn game = new Earn();
            game.setId(feature);
            game.setFeatureType(feature);
            game.setImageUrl("");
            game.setStatus("Active");
            game.setStartTs(0L);
            game.setEndTs(0L);
            games.add(game);
        }
        for (int p = 0; p < plans.length; p++) {
            StoreUtils.INSTANCE.set(host, "keyPlanTypeName", plans[p]);
            for (RecyclerView.Adapter<?> adapter : Arrays.asList(
                    new EarnTradersAdapter(host, games, new ArrayList<>()),
                    new EarnStocksAdapter(host, games, new ArrayList<>()))) {
                for (int i = 0; i < games.size(); i++) {
                    // A fresh holder is made for each game, so state left by an earlier bind
                    // cannot carry into this check.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
                    ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
                    int dialogs = host.getSupportFragmentManager().getFragments().size();
                    holder.itemView.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    Intent opened = shadowOf(host).getNextStartedActivity();
                    String id = games.get(i).getId(), why = plans[p] + " " + id + " " + adapter.getClass().getSimpleName();
                    // An allowed game starts an activity and adds no fragment. A blocked one
                    // starts nothing and adds exactly one fragment, the upgrade dialog; basic with
                    // GM_1 is such a case.
                    assertEquals(why, allowed[p].contains(id), opened != null);
                    assertEquals(why, opened == null ? dialogs + 1 : dialogs, host.getSupportFragmentManager().getFragments().size());
                }
            }
        }
    }

    @Test
    public void aRecycledTradersRowDropsTheJoinedBadgeAndTheFinishedDimming() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Earn> games = new ArrayList<>();
        for (String status : new String[] {"Finish", "Active"}) {
            Earn game = new Earn();
            game.setId(status);
            game.setStatus(status);
            game.setImageUrl("");
            game.setStartTs(0L);
            game.setEndTs(0L);
            games.add(game);
        }
        EarnDetail joined = new EarnDetail();
        joined.setId("Finish");
        EarnTradersAdapter adapter = new EarnTradersAdapter(host, games, Arrays.asList(joined));
        // The first game is finished and joined, the second active. Both binds reuse one holder,
        // so the second bind must undo the dimming and hide the badge.
        EarnTradersAdapter.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(1f, holder.itemView.findViewById(R.id.relative_layout).getAlpha(), 0.01);
        assertNotEquals(View.VISIBLE, holder.itemView.findViewById(R.id.subscriptionImageView).getVisibility());
    }

    @Test
    public void anUpcomingGameCountsCalendarDaysAcrossAClockChange() {
        // The default zone is shared by the whole JVM, so the finally block restores it for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        // The span loses an hour to the clock change and lasts 6 days 23 hours, so dividing its
        // milliseconds by 24 hours would give 6. "7 days" requires counting calendar days.
        try {
            // The clocks go forward on the last Sunday of March.
            assertEquals("7 days", DateUtils.INSTANCE.getCountOfDays("25-03-2099 10:00:00", "01-04-2099 10:00:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void gameDetailsFollowTheGameStatusAndAskForAPrivateGamesCode() {
        StandInServer server = server();
        signIn("dana@example.com", "dana-pass1");
        // An open game offers Join Game and shows its plan label, and with no players yet it shows
        // the empty leaderboard message. The prize icon opens the rules with the prize split.
        EarnDetailActivity open = detail("g2", "Premium League");
        assertEquals("Join Game", text(open, R.id.joinGameButton));
        assertEquals("Premium", text(open, R.id.subscriptionGameView));
        assertEquals(open.getString(R.string.empty_games_list), text(open, R.id.emptyViewLeaderBoard));
        click(open, R.id.prizeInfoImageView);
        assertEquals(open.getString(R.string.title_game_rules), text(open, R.id.titleText));
        assertTrue(text(open, R.id.textView).startsWith("1st: 3000 2nd: 1500 3rd: 500"));

        // A finished game reads Closed and a joined one Joined, and the button is disabled in
        // both.
        EarnDetailActivity finished = detail("g5", "Winter Classic");
        assertEquals("Closed", text(finished, R.id.joinGameButton));
        assertFalse(finished.findViewById(R.id.joinGameButton).isEnabled());

        EarnDetailActivity joined = detail("g3", "Basic Hold'em");
        assertEquals("Joined", text(joined, R.id.joinGameButton));
        // This is where the league type shows HOLD'EM, while the detail screen of g1 showed a
        // player count.
        assertEquals("HOLD'EM", text(joined, R.id.leagueTypeView));
        assertFalse(joined.findViewById(R.id.joinGameButton).isEnabled());

        EarnDetailActivity cert = detail("g4", "Certificate Challenge");
        // Joining a private game with an empty code is stopped in the app: a snackbar shows, and
        // no join request reaches the server.
        click(cert, R.id.joinGameButton);
        assertEquals("Invitation code needed to join this game", snackbar(cert));
        assertFalse(server.requests().toString().contains("/games/join"));
    }

    private static EarnDetailActivity detail(String id, String name) {
        // Opens a game's details by id and waits until its name has loaded from the server.
        EarnDetailActivity screen = launch(EarnDetailActivity.class, new Intent().putExtra("keyUserNetwork", id));
        waitUntil(() -> text(screen, R.id.gameNameView).equals(name));
        return screen;
    }
}

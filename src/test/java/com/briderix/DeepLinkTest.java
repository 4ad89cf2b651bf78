/*
 * Checks where the splash screen sends each push notification and app link, signed in or not, and
 * how the stored plan gates games. push and link build the two kinds of intent. device writes a
 * sign-in state into StoreUtils. route runs the splash with an intent and returns the intent it
 * starts, and the tests assert that intent's target class and the extras it hands on.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import com.briderix.activity.EarnDetailActivity;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.SignInActivity;
import com.briderix.activity.SplashActivity;
import com.briderix.activity.StockDetailsActivity;
import com.briderix.activity.UserProfileActivity;
import com.briderix.utils.StoreUtils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Builds a notification intent from "type" plus key and value pairs. The extras must come in
     * an even count, since an odd one throws ArrayIndexOutOfBoundsException.
     */
    static Intent push(String type, String... extras) {
        Intent intent = new Intent().putExtra("type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Nests the app link, URL-encoded, as the "link" query parameter of an outer URL, so routing
     * has to unwrap the inner query.
     */
    static Intent link(String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplinks.example/?link="
                + Uri.encode("https://www.example.com/app?" + query)));
    }

    /** The screen the splash opens for this intent, once its delay has passed. */
    static Intent route(Intent intent) {
        SplashActivity splash = launch(SplashActivity.class, intent);
        // Advances the main looper's clock by two seconds, so the splash's delayed step runs
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return startedBy(splash);
    }

    /** A device where Asha signed in before, with this plan stored. */
    static void device(String plan, boolean signedIn) {
        Context app = RuntimeEnvironment.getApplication();
        StoreUtils.INSTANCE.set(app, "keyPlanTypeName", plan);
        StoreUtils.INSTANCE.set(app, "isSignIn", signedIn);
        StoreUtils.INSTANCE.set(app, "userName", "asha@example.com");
        StoreUtils.INSTANCE.set(app, "userPassword", "asha-pass1");
    }

    static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aGameNotificationAndAGameLinkOpenWhatThePlanAllowsSignedInOrNot() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // Signing in stores the plan the server returns for this account, TRIAL here; "type" is
        // only the default for an unset key.
        waitUntil(() -> "TRIAL".equals(StoreUtils.INSTANCE.get(home, "keyPlanTypeName", "type")));

        // Signed in on TRIAL, a GM_1 game notification opens Home, which shows the upgrade dialog
        // with the trial text.
        HomeActivity upsell = launch(HomeActivity.class, route(push("Game", "gameId", "g2", "featureType", "GM_1")));
        waitUntil(() -> upsell.getSupportFragmentManager().findFragmentByTag("fragmentDialog") != null);
        DialogFragment upgrade = (DialogFragment) upsell.getSupportFragmentManager().findFragmentByTag("fragmentDialog");
        assertEquals(home.getString(R.string.trial_desc_upgrade), text(upgrade.getView(), R.id.labelView));

        // This signs out only on the device. Following a GM_0 game link then leads to sign-in, and
        // after that straight into the game's details, loaded from the server.
        StoreUtils.INSTANCE.set(home, "isSignIn", false);
        SignInActivity signIn = launch(SignInActivity.class, route(link("deepEvent=game&featureType=GM_0&gameId=g1")));
        type(signIn, R.id.emailView, "asha@example.com");
        type(signIn, R.id.passwordView, "asha-pass1");
        click(signIn, R.id.sign_in_button_view);
        EarnDetailActivity game = next(signIn, EarnDetailActivity.class);
        waitUntil(() -> text(game, R.id.gameNameView).equals("Rookie Cup"));
        assertTrue(server.requests().toString().contains("GET app.tradeplatform.example/games/g1/info"));
    }

    @Test
    public void beforeSignInThePlanStoredOnTheDeviceDecidesTheUpgradeDialog() {
        // A lower-case "basic" still gates as the basic plan, and "type" is a plan name the app
        // does not know.
        String[] plans = {"TRIAL", "basic", "PREMIUM", "type"};
        String[] allowed = {"GM_0", "GM_0 GM_2", "GM_0 GM_1 GM_2", ""};
        for (int p = 0; p < plans.length; p++) {
            device(plans[p], false);
            for (String feature : new String[] {"GM_0", "GM_1", "GM_2", "GM_3"}) {
                // An unknown plan never asks to upgrade. A known plan asks for any feature outside
                // its list: basic gives true for GM_1 and false for GM_2, and GM_3 asks under
                // every known plan.
                boolean known = p < 3, upgrade = known && !allowed[p].contains(feature);
                Intent game = route(push("Game", "gameId", "g9", "featureType", feature));
                assertOpens(SignInActivity.class, game);
                // showUpgradeDialog defaults to true here, so an expected false passes only when
                // the extra is actually set.
                assertEquals(plans[p] + feature, upgrade, game.getBooleanExtra("showUpgradeDialog", true));
                assertEquals("g9", game.getStringExtra("gameId"));
                Intent linked = route(link("deepEvent=game&gameId=g9&featureType=" + feature));
                assertOpens(SignInActivity.class, linked);
                assertEquals(plans[p] + feature, upgrade, linked.getBooleanExtra("showUpgradeDialog", true));
                // For links, showHome is true under the unknown plan and false under a known one.
                // The default is the opposite value, so a missing extra fails.
                assertEquals(!known, linked.getBooleanExtra("showHome", known));
            }
        }
        // A trade notification before sign-in keeps its symbol and exchange for use after sign-in.
        Intent trade = route(push("Trade successful", "symbol", "ALPHA", "exchange", "nse"));
        assertOpens(SignInActivity.class, trade);
        assertEquals("ALPHA", trade.getStringExtra("symbol"));
        assertEquals("nse", trade.getStringExtra("exchange"));
    }

    @Test
    public void signedInEachNotificationAndLinkOpensItsScreen() {
        // The return value is unused; the call brings the server back to its seed state.
        server();
        device("PREMIUM", true);
        // Signed in, each notification type goes to its own screen with its keys renamed: userId
        // to keyUserId, and symbol and exchange to keyStock and keyExchange.
        Intent profile = route(push("User Traked", "userId", "102"));
        assertOpens(UserProfileActivity.class, profile);
        assertEquals("102", profile.getStringExtra("keyUserId"));
        Intent trade = route(push("Crypto Change", "symbol", "BTC", "exchange", "cry"));
        assertOpens(StockDetailsActivity.class, trade);
        assertEquals("BTC", trade.getStringExtra("keyStock"));
        assertEquals("cry", trade.getStringExtra("keyExchange"));
        // A post notification leaves the app as a VIEW intent on the post's address.
        Intent post = route(push("Facebook Post", "postLink", "https://www.facebook.com/posts/1"));
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals("https://www.facebook.com/posts/1", post.getDataString());

        // On PREMIUM, a GM_1 notification and a GM_2 link open the game directly, with the game id
        // under keyUserNetwork. GM_3 asks to upgrade, and its link lands on Home.
        Intent game = route(push("Game", "gameId", "g2", "featureType", "GM_1"));
        assertOpens(EarnDetailActivity.class, game);
        assertEquals("g2", game.getStringExtra("keyUserNetwork"));
        assertTrue(route(push("Game", "gameId", "g4", "featureType", "GM_3")).getBooleanExtra("showUpgradeDialog", false));
        Intent linked = route(link("deepEvent=game&featureType=GM_2&gameId=g3"));
        assertOpens(EarnDetailActivity.class, linked);
        assertEquals("g3", linked.getStringExtra("keyUserNetwork"));
        Intent locked = route(link("deepEvent=game&featureType=GM_3&gameId=g4"));
        assertOpens(HomeActivity.class, locked);
        assertTrue(locked.getBooleanExtra("showUpgradeDialog", false));
        // An unknown deepEvent lands on Home without either flag.
        Intent random = route(link("deepEvent=random"));
        assertOpens(HomeActivity.class, random);
        assertFalse(random.hasExtra("showUpgradeDialog") || random.hasExtra("showHome"));

        // With an unknown plan stored, a game link asks to show Home, while a GM_0 notification
        // still opens the game.
        device("type", true);
        assertTrue(route(link("deepEvent=game&featureType=GM_0&gameId=g1")).getBooleanExtra("showHome", false));
        assertOpens(EarnDetailActivity.class, route(push("Game", "gameId", "g1", "featureType", "GM_0")));
    }
}

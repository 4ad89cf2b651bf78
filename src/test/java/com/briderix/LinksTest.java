/*
 * Signs in and drives the home screen's banners and the More screen's links, checking the intent
 * each tap starts and the address the in-app browser then loads. tapBanner keeps tapping a banner
 * until it starts the browser with that page's offer link, then checks the intent's extras. browse
 * launches such an intent and reads back the loaded address. The server's request log and the
 * app's key-value store confirm the calls made behind the screens.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.WebViewActivity;
import com.briderix.app.Constants;
import com.briderix.utils.StoreUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /** Taps the banner until it opens the link the stand-in gave for this page. */
    static Intent tapBanner(Activity host, int banner, String page) {
        // A one-element array lets the lambda store the intent, since a lambda may only read
        // effectively final locals.
        Intent[] opened = new Intent[1];
        waitUntil(() -> {
            host.findViewById(banner).performClick();
            // getNextStartedActivity removes the intent it returns, so an intent with another link
            // is dropped and the next poll taps again.
            opened[0] = shadowOf(host).getNextStartedActivity();
            return opened[0] != null && ("https://www.example.com/offers/" + page).equals(opened[0].getStringExtra("link"));
        });
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("banner", opened[0].getStringExtra("BannerScreen"));
        assertEquals(page, opened[0].getStringExtra("page"));
        return opened[0];
    }

    /** The address the in-app browser opened for this intent. */
    static String browse(Intent intent) {
        WebViewActivity web = launch(WebViewActivity.class, intent);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The browser screen shows the loaded address as its title.
        assertEquals(url, text(web, R.id.titleView));
        return url;
    }

    @Test
    public void bannersOnHomeEarnActivitiesAndMoreOpenTheirLinksInTheBrowser() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        assertEquals("https://www.example.com/offers/home", browse(tapBanner(home, R.id.home_screen_banner, "home")));
        click(home, R.id.navigation_earn);
        tapBanner(home, R.id.earn_screen_banner, "earn");
        click(home, R.id.navigation_activities);
        tapBanner(home, R.id.activity_screen_banner, "activities");
        click(home, R.id.navigation_more);
        tapBanner(home, R.id.more_screen_banner, "more");
        click(home, R.id.bannerImageView);
        // The banner image on More starts an intent that carries the More page's link under
        // KEY_MORE.
        assertEquals("https://www.example.com/offers/more", startedBy(home).getStringExtra(Constants.KEY_MORE));
        assertTrue(server.requests().toString().contains("GET app.tradeplatform.example/banners/5paisa/activities"));
    }

    @Test
    public void moreLinksOpenTheBrowserYouTubeAndMailAndShowTheVersion() {
        server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        click(home, R.id.navigation_more);
        assertEquals("Version: 5.1.4", text(home, R.id.versionView));
        // The two arrays are paired by index: each view must open the address at the same
        // position.
        int[] views = {R.id.blogView, R.id.helpCenterView, R.id.facebookView, R.id.twitterView};
        String[] urls = {Constants.BLOG_URL, Constants.HELP_URL, Constants.FACEBOOK_URL, Constants.TWITTER_URL};
        for (int i = 0; i < views.length; i++) {
            click(home, views[i]);
            assertEquals(urls[i], browse(startedBy(home)));
        }
        click(home, R.id.youtubeView);
        Intent youtube = startedBy(home);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/channel/CHANNEL_ID", youtube.getDataString());
        click(home, R.id.emailUsView);
        Intent mail = startedBy(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void homeSubscribesTheDeviceToMarketingNotifications() {
        server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        // Passes once the stored UserSubscribed flag reads yes; none is the value returned while
        // the key is unset.
        waitUntil(() -> "yes".equals(StoreUtils.INSTANCE.get(home, "UserSubscribed", "none")));
    }
}

package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briderix.activity.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInStoresTheSessionRegistersTheDeviceAndOpensHome() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        waitUntil(() -> text(home, R.id.userNameView).contains("Asha"));
        assertTrue(server.store().userByEmail("asha@example.com").mobileTokens.size() > 0);
    }
}

package com.briderix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.SignInActivity;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Drives the app's screens as a user would, against the backend stand-in. */
public final class AppDriver {

    private AppDriver() {}

    /** The backend stand-in, back in its seed state. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        return server;
    }

    /** Runs the main looper, where the app's network callbacks arrive, until done holds. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for this long, so that whatever arrives meanwhile is delivered. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that from started next, opened as the system would open it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent started = startedBy(from);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return launch(expected, started);
    }

    /** The intent of the next screen that from started. */
    public static Intent startedBy(Activity from) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** How many rows the list under root has (none before its adapter is set). */
    public static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static int rows(Activity screen, int listId) {
        return rows(screen.getWindow().getDecorView(), listId);
    }

    /** The row at position of the list under root, once the list has it, laid out tall enough to show it. */
    public static View row(View root, int listId, int position) {
        waitUntil(() -> rows(root, listId) > position);
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity screen, int listId, int position) {
        return row(screen.getWindow().getDecorView(), listId, position);
    }

    /** Whether a text view under root shows this text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A pull to refresh on this layout: its spinner turns on and its listener runs, as after a swipe. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Takes the device off the network, or puts it back on a connected mobile network. */
    public static void offline(Context context, boolean off) {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Waits for a toast with this text. */
    public static void toast(String expected) {
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in through the app's sign-in screen; returns the Home screen it opens. */
    public static HomeActivity signIn(String email, String password) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.emailView, email);
        type(signIn, R.id.passwordView, password);
        click(signIn, R.id.sign_in_button_view);
        return next(signIn, HomeActivity.class);
    }
}

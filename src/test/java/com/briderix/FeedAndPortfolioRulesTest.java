/*
 * Checks how DateUtils counts days and names a game's phase, and how the orders, holdings and
 * notifications adapters fill a bound row. Each adapter test builds model objects through the
 * order and holding helpers or Gson, creates a view holder with a FrameLayout parent and view type
 * 0, binds a position, and reads texts, colours, icons and visibilities from the row. The text and
 * colour helpers bind a fresh holder on every call, so each check sees only its own row's binding.
 */
package com.briderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.briderix.adapter.AllOrdersAdapter;
import com.briderix.adapter.NotificationsAdapter;
import com.briderix.adapter.PortfolioHoldingsAdapter;
import com.briderix.model.OrderData;
import com.briderix.model.PortfolioHoldings;
import com.briderix.model.activities.Notification;
import com.briderix.utils.DateUtils;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the notification, feed and portfolio screens rest on: dates, notification, order and holding rows. */
@RunWith(RobolectricTestRunner.class)
public class FeedAndPortfolioRulesTest {

    /**
     * Layouts are inflated through this wrapper so that views reading theme attributes get the app
     * theme rather than the bare application context.
     */
    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void datesCountWholeCalendarDaysAndNameTheGamePhase() {
        // Timestamps go to DateUtils in seconds, so the current time is divided down from
        // milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // The start lies 3 days and 60 seconds ahead, so the extra minute must not push the result
        // to 4: only whole days count.
        assertEquals(" in 3 days", DateUtils.INSTANCE.compareDates(now + 3 * 86400 + 60, now + 9 * 86400));
        // A start in the past with an end in the future gives " Started"; both in the past give "
        // Ended".
        assertEquals(" Started", DateUtils.INSTANCE.compareDates(now - 86400, now + 86400));
        assertEquals(" Ended", DateUtils.INSTANCE.compareDates(now - 9 * 86400, now - 86400));

        // A created date after today counts from itself, by calendar day, whatever the hour.
        assertEquals("2 days", DateUtils.INSTANCE.getCountOfDays("10-05-2099 23:00:00", "12-05-2099 01:00:00"));
        // A created date before today counts from today.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        // The end date is turned back into the "dd-MM-yyyy HH:mm:ss" text the method parses, with
        // seconds times 1000 for SimpleDateFormat.
        String inFiveDays = format.format((now + 5 * 86400) * 1000);
        assertEquals("5 days", DateUtils.INSTANCE.getCountOfDays("01-01-2000 00:00:00", inFiveDays));

        // Only the year, month, day and time fields are set, so the milliseconds keep the current
        // clock's value; dividing by 1000 drops them.
        Calendar day = Calendar.getInstance();
        day.set(2019, Calendar.MARCH, 14, 17, 45, 30);
        Calendar midnight = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so this is local midnight of 14 March
        // 2019, the Date that getDateFormat must return for 17:45:30 that day.
        midnight.clear();
        midnight.set(2019, Calendar.MARCH, 14);
        assertEquals(midnight.getTime(), DateUtils.INSTANCE.getDateFormat(day.getTimeInMillis() / 1000));
    }

    @Test
    public void ordersShowTheSignedQuantityInTheTypeColourAndTheStatusIcon() {
        // The five orders cover long open, long close, short open, short close with a failure
        // cause, and an unknown type, in that order.
        AllOrdersAdapter adapter = new AllOrdersAdapter(context, Arrays.asList(
                order("long", "open", "Completed", null), order("long", "close", "Pending", null),
                order("short", "open", "Completed", null), order("short", "close", "Failed", "Market closed"),
                order("other", "open", "Completed", null)));
        // A close shows the quantity negated, and an unknown type shows the bare quantity without
        // a label; the long rows share one colour, the short rows another, the unknown type a
        // third.
        String[] quantities = {"Long: 7", "Long: -7", "Short: 7", "Short: -7", "7"};
        int[] colours = {0xFF02B4C7, 0xFF02B4C7, 0xFFFF5722, 0xFFFF5722, 0xFF90A4AE};
        int[] icons = {R.drawable.ic_status_success, R.drawable.ic_status_pending, R.drawable.ic_status_success,
                R.drawable.ic_status_cancel, R.drawable.ic_status_success};
        int[] failure = {View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE};
        // One holder serves all five rows, as a recycled row would.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        for (int i = 0; i < quantities.length; i++) {
            adapter.onBindViewHolder((AllOrdersAdapter.ViewHolder) holder, i);
            TextView quantity = holder.itemView.findViewById(R.id.longShortView);
            assertEquals(quantities[i], quantity.getText().toString());
            assertEquals(colours[i], quantity.getCurrentTextColor());
            ImageView status = holder.itemView.findViewById(R.id.statusView);
            assertEquals(icons[i], shadowOf(status.getDrawable()).getCreatedFromResId());
            // The same holder is rebound: a failed order's cause is hidden again for the next row.
            assertEquals(failure[i], holder.itemView.findViewById(R.id.failureView).getVisibility());
        }
        // A fresh bind of the failed order shows its cause after the fixed "CAUSE OF FAILURE: "
        // prefix.
        assertEquals("CAUSE OF FAILURE: Market closed", text(adapter, 3, R.id.failureView));
    }

    @Test
    public void holdingsColourTheGainBySignAndTheQuantityByType() {
        // "LONG" in capitals still gives "Long: 4", so the order type is matched without regard to
        // case.
        PortfolioHoldingsAdapter adapter = new PortfolioHoldingsAdapter(context, Arrays.asList(
                holding("long", 12.347), holding("short", -3.5), holding("LONG", 0.0)));
        // 12.347 is rounded to two decimals, 12.35, and a positive gain gets the up arrow and
        // #4CAF50.
        assertEquals(context.getString(R.string.symbol_arrow_up) + " 12.35%", text(adapter, 0, R.id.priceGainView));
        assertEquals(Color.parseColor("#4CAF50"), colour(adapter, 0, R.id.priceGainView));
        assertEquals("Long: 4", text(adapter, 0, R.id.stockDescView));
        assertEquals(context.getString(R.string.symbol_arrow_down) + " -3.5%", text(adapter, 1, R.id.priceGainView));
        assertEquals(Color.parseColor("#F44336"), colour(adapter, 1, R.id.priceGainView));
        assertEquals("Short: 4", text(adapter, 1, R.id.stockDescView));
        // The short quantity uses the same colour as short orders in the orders list.
        assertEquals(0xFFFF5722, colour(adapter, 1, R.id.stockDescView));
        // A zero gain prints as "0%" with no decimals and takes the neutral arrow and #90A4AE.
        assertEquals(context.getString(R.string.symbol_arrow_neutral) + " 0%", text(adapter, 2, R.id.priceGainView));
        assertEquals(Color.parseColor("#90A4AE"), colour(adapter, 2, R.id.priceGainView));
        assertEquals("Long: 4", text(adapter, 2, R.id.stockDescView));
    }

    @Test
    public void aNotificationWithoutStockDataSaysSoInsteadOfOpeningAStock() {
        // The JSON carries only an id, so every stock and message field of the notification is
        // left null.
        NotificationsAdapter adapter = new NotificationsAdapter(context,
                Arrays.asList(new Gson().fromJson("{\"_id\":\"evt_1\"}", Notification.class)));
        View row = bind(adapter, 0);
        assertEquals("Message not available", ((TextView) row.findViewById(R.id.notificationDescriptionView)).getText().toString());
        // The click is expected to toast instead of opening a stock screen, and no activity may be
        // started.
        row.findViewById(R.id.cardView).performClick();
        assertEquals("Stock Data Unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Only the type, operation, status and cause vary; the quantity 7 is what the expected
     * quantity texts are built from.
     */
    private static OrderData order(String type, String operation, String status, String cause) {
        OrderData o = new OrderData();
        o.setExchange("nse");
        o.setSymbol("ALPHA");
        o.setSector("IT");
        o.setCurrency("INR");
        o.setCostPrice(1421.51);
        o.setOrdType(type);
        o.setOpType(operation);
        o.setQnty(7);
        o.setStatus(status);
        o.setFailedCause(cause);
        return o;
    }

    /**
     * The quantity 4 is what the "Long: 4" and "Short: 4" checks expect; the profit is set to ten
     * times the gain.
     */
    private static PortfolioHoldings holding(String type, double gain) {
        PortfolioHoldings h = new PortfolioHoldings();
        h.setExchange("nse");
        h.setSymbol("ALPHA");
        h.setCurrency("INR");
        h.setAveragePurchasePrice(1421.51);
        h.setQuantity(4);
        h.setProfit(gain * 10);
        h.setOrdType(type);
        h.setGainPercent(gain);
        return h;
    }

    /**
     * Raw types let one helper bind any adapter, since onBindViewHolder needs the adapter's own
     * holder type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View bind(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Binds a new row for the position and reads the text of the view with that id; colour does
     * the same for the text colour.
     */
    private String text(RecyclerView.Adapter<?> adapter, int position, int id) {
        return ((TextView) bind(adapter, position).findViewById(id)).getText().toString();
    }

    private int colour(RecyclerView.Adapter<?> adapter, int position, int id) {
        return ((TextView) bind(adapter, position).findViewById(id)).getCurrentTextColor();
    }
}

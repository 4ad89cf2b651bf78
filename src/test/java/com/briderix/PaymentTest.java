/*
 * Runs a plan purchase from the More screen to the payment screen and checks where each Paytm
 * status leads. The first test leaves the Paytm service unshadowed and reaches an unsuccessful
 * payment. The second replaces the service with AnsweringPaytm, whose static status the test sets
 * before each launch of PaymentsActivity1. Results are read from toasts, the next started
 * activity, the server's request log and its stored confirmations, which must stay empty unless
 * the payment succeeded.
 */
package com.briderix;

import static com.briderix.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.briderix.activity.HomeActivity;
import com.briderix.activity.PaymentsActivity1;
import com.briderix.activity.SubscriptionActivity;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmClientCertificate;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** Test only: a Paytm service that answers with the status the test sets (the stand-in always answers unpaid). */
    @Implements(PaytmPGService.class)
    public static class AnsweringPaytm {
        /**
         * Shared by the test and the shadow, so it must be set before the payment screen is
         * launched.
         */
        static String status;
        /**
         * Saved by initialize and read by startPaymentTransaction, so the app must initialize the
         * service before starting the transaction.
         */
        private PaytmOrder order;

        @Implementation
        public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
            this.order = order;
        }

        @Implementation
        public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAll,
                                            PaytmPaymentTransactionCallback callback) {
            Bundle response = new Bundle();
            response.putString("STATUS", status);
            // The order id and amount are copied from the order's own parameters, so the response
            // matches what the app asked for.
            response.putString("ORDERID", order.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXNAMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
            response.putString("TXNID", "TXN42");
            // The callback is posted to the main looper instead of being called directly, so it
            // runs on the main thread after startPaymentTransaction returns.
            new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
        }
    }

    @Test
    public void upgradeChecksPromoCodesAndAnUnpaidPaymentReturnsToThePlans() {
        StandInServer server = server();
        HomeActivity home = signIn("asha@example.com", "asha-pass1");
        click(home, R.id.navigation_more);
        click(home, R.id.premiumView);
        SubscriptionActivity plans = next(home, SubscriptionActivity.class);
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        // An adapter must be set before EarnTest.row can find rows in the list.
        waitUntil(() -> list.getAdapter() != null);
        View basic = EarnTest.row(list, "BASIC");
        basic.findViewById(R.id.baseLayout).performClick();
        EarnTest.row(list, "BASIC");
        // Tapping the row's base layout expands it, showing the options, the promo field and the
        // pay button.
        assertEquals(View.VISIBLE, basic.findViewById(R.id.expandLayout).getVisibility());
        ((ViewGroup) basic.findViewById(R.id.radioGroup)).getChildAt(0).performClick();
        assertEquals("PAY INR 199 - PayTM", text(basic, R.id.payButton));

        ((TextView) basic.findViewById(R.id.promoCodeText)).setText("NOPE");
        basic.findViewById(R.id.applyButton).performClick();
        toast("Invalid Coupon!");
        ((TextView) basic.findViewById(R.id.promoCodeText)).setText("SAVE20");
        basic.findViewById(R.id.applyButton).performClick();
        // 159.2 is 199 less 20 percent. After a coupon the button text ends in upper-case PAYTM,
        // and the comparison is exact.
        waitUntil(() -> text(basic, R.id.payButton).equals("PAY INR 159.2 - PAYTM"));

        ((TextView) basic.findViewById(R.id.emailIdText)).setText("asha@example.com");
        ((TextView) basic.findViewById(R.id.mobileNumberText)).setText("9876543210");
        basic.findViewById(R.id.payButton).performClick();
        // The pay button starts PaymentsActivity1 from the plans screen. An unsuccessful result
        // sends the user back to the plans.
        PaymentsActivity1 pay = next(plans, PaymentsActivity1.class);
        toast("Payment Unsuccessful");
        assertEquals(SubscriptionActivity.class.getName(), startedBy(pay).getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("Payment Successful"));
        // The request log must hold the pay call with the chosen plan, the purchase type and the
        // customer id.
        assertTrue(server.requests().toString().contains(
                "GET payments.app.example/payments/util/pay?purchaseType=PLAN&itemId=basic_1m&custId=101"));
        assertTrue(server.store().confirmations.isEmpty());
    }

    @Test
    @Config(shadows = AnsweringPaytm.class, instrumentedPackages = "com.paytm.pgsdk")
    public void aPaidPaymentIsConfirmedAndAPendingOneIsNot() {
        StandInServer server = server();
        // The payment screen reads the whole order from the query of the keyURL extra: plan, user,
        // contact details and coupon.
        Intent order = new Intent().putExtra("keyURL", "https://payments.planpay.example/payments/v2/paytm/pay"
                + "?purchaseType=PLAN&itemId=premium_1m&custId=101&phone=9876543210&email=asha@example.com&couponCode=WELCOME10");

        // A pending status returns to Home with no success toast and no confirmation sent to the
        // server.
        AnsweringPaytm.status = "PENDING";
        PaymentsActivity1 pending = launch(PaymentsActivity1.class, order);
        toast("Payment Pending");
        assertEquals(HomeActivity.class.getName(), startedBy(pending).getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("Payment Successful"));
        assertTrue(server.store().confirmations.isEmpty());

        AnsweringPaytm.status = "TXN_SUCCESS";
        PaymentsActivity1 paid = launch(PaymentsActivity1.class, order);
        // A successful status stores one confirmation. Its fields come from the URL's query and
        // from the transaction answer; TXN42 is the id AnsweringPaytm puts in every response.
        toast("Confirmation Email Sent");
        assertTrue(ShadowToast.showedToast("Payment Successful"));
        assertEquals(HomeActivity.class.getName(), startedBy(paid).getComponent().getClassName());
        JsonObject confirmed = server.store().confirmations.get(0);
        assertEquals(101, confirmed.get("userId").getAsInt());
        assertEquals("premium_1m", confirmed.get("planId").getAsString());
        assertEquals("PLAN", confirmed.get("purchaseType").getAsString());
        assertEquals(449.1, confirmed.get("amount").getAsDouble(), 0.001);
        assertEquals("TXN42", confirmed.get("trxId").getAsString());
    }
}

/*
 * Takes a payment URL from the launching intent and runs a Paytm payment for it, then posts a
 * confirmation record to the payments server. onCreate checks connectivity and calls
 * payTmPaymentsCall. That method copies the URL's query parameters into uri_param_map and asks the
 * backend for order details. The response goes to beginPaytmPayment, which builds the Paytm order
 * and starts the transaction. Each outcome ends the activity after sending the user to
 * HomeActivity or SubscriptionActivity, or after restarting the app through SplashActivity on a
 * 401. uri_param_map is filled before the first request and read again when the order is built.
 */
package com.briderix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.briderix.BuildConfig;
import com.briderix.R;
import com.briderix.model.PaytmPaymentResponse;
import com.briderix.network.EndPoints;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PaymentsActivity1 extends AppCompatActivity {

    /**
     * Query parameters of the "keyURL" extra, keyed by name; read for the order request and again
     * for CUST_ID.
     */
    HashMap<String, String> uri_param_map;
    String url;
    ImageView backImageView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_payments);
        super.onCreate(savedInstanceState);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        uri_param_map = new HashMap<String, String>();
        url = getIntent().getStringExtra("keyURL");
        Log.d("activity", "created");

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Log.d("PAY URL", url);
        Log.d("bc Payment URL", BuildConfig.BASE_PAYMENTS_URL);
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without an active connected network the activity shows an error and closes before any
        // request is made.
        if (networkInfo != null && networkInfo.isConnected()) {
            payTmPaymentsCall(url);
        } else {
            Toast.makeText(this, getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    protected void payTmPaymentsCall(String url) {
        Uri uri = Uri.parse(url);
        // Names are decoded and listed once each, and getQueryParameter returns the first value of
        // a repeated name, so ?itemId=7&itemId=9 stores itemId=7.
        for (String param : uri.getQueryParameterNames()) {
            if (param != null) {
                String value = uri.getQueryParameter(param);
                if (value != null)
                    uri_param_map.put(param, value);
            }
        }
        Log.i("uri_param_payment_map", uri_param_map.toString());

        // Lenient parsing lets the response converter accept JSON that strict Gson would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(BuildConfig.BASE_URL)
                .build();
        EndPoints apiService =
                retrofit.create(EndPoints.class);
        String PLATFORM = "mobile";


        // Keys missing from the URL are passed as null; the last two arguments are fixed for every
        // call.
        Call<PaytmPaymentResponse> call = apiService.paytmPayment(uri_param_map.get("purchaseType"), uri_param_map.get("itemId"), uri_param_map.get("custId"), uri_param_map.get("phone"), uri_param_map.get("email"), uri_param_map.get("couponCode"), false, PLATFORM);
        // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread, so
        // they can show toasts and start activities.
        call.enqueue(new Callback<PaytmPaymentResponse>() {

            @Override
            public void onResponse(Call<PaytmPaymentResponse> call, Response<PaytmPaymentResponse> response) {
                Log.d("response", String.valueOf(response.body()));
                // Called for every HTTP status, including errors; beginPaytmPayment decides what
                // each status means.
                beginPaytmPayment(response, uri_param_map, url);
            }

            @Override
            public void onFailure(Call<PaytmPaymentResponse> call, Throwable t) {
                // Reached only when no HTTP response arrives at all, such as a network or parsing
                // failure; the user returns to HomeActivity.
                Log.d("t", String.valueOf(t.getMessage()));
                Log.d("call", call.toString());
                Log.d("Checksum Error", "Error in receiving ChecksumHash");
                Toast.makeText(PaymentsActivity1.this, "Error in receiving ChecksumHash", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PaymentsActivity1.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    protected void beginPaytmPayment(Response<PaytmPaymentResponse> response, HashMap<String, String> uri_param_map, String url) {

        // Only a 200 starts the payment; any other 2xx falls through with nothing done. The 400
        // and 401 branches belong to this outer check, and any other error status is ignored.
        if (response.isSuccessful()) {
            if (response.code() == 200) {
                // Uses the production payment service, so transactions started here are live.
                PaytmPGService Service = PaytmPGService.getProductionService();
                Log.d("paytm response header", response.headers().toString());
                PaytmPaymentResponse paytmPaymentBody = response.body();

                Log.d("Paytm_ini_response", paytmPaymentBody.toString());
                // Order, phone, email, amount and checksum come from the server response, while
                // the customer id comes from the URL; the checksum is taken as sent and never
                // computed here.
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("MID", "YOUR_PAYTM_MID");
                paramMap.put("ORDER_ID", paytmPaymentBody.getORDER_ID());
                paramMap.put("CUST_ID", uri_param_map.get("custId"));
                paramMap.put("MOBILE_NO", paytmPaymentBody.getMOBILE_NO());
                paramMap.put("EMAIL", paytmPaymentBody.getEMAIL());
                paramMap.put("CHANNEL_ID", "WAP");
                paramMap.put("TXN_AMOUNT", paytmPaymentBody.getTXN_AMOUNT());
                paramMap.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
                paramMap.put("INDUSTRY_TYPE_ID", "Retail110");
                // The order id is appended so the callback can be matched to this order.
                paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + paytmPaymentBody.getORDER_ID());
                paramMap.put("CHECKSUMHASH", paytmPaymentBody.getCHECKSUMHASH());

                Log.i("paramMap", paramMap.toString());
                PaytmOrder Order = new PaytmOrder(paramMap);
                Log.i("paytm_order", Order.toString());
                // A null second argument means no client certificate is given to the service.
                Service.initialize(Order, null);
                Log.i("service initialize", "service initialized");
                // Every callback below ends by starting another activity and finishing this one,
                // so the screen never stays open after the payment flow reports back.
                Service.startPaymentTransaction(this, true, false, new PaytmPaymentTransactionCallback() {
                    @Override
                    public void onTransactionResponse(Bundle bundle) {
                        Log.d("onTransactionResponse", "onTransactionResponse called");
                        Log.d("inResponse", bundle.toString());
                        // Only TXN_SUCCESS leads to the confirmation request; PENDING returns
                        // home, and every other status goes back to SubscriptionActivity.
                        if (bundle.getString("STATUS").equals("TXN_SUCCESS")) {
                            Toast.makeText(getApplicationContext(), "Payment Successful", Toast.LENGTH_LONG).show();
                            // BODY level logs the full request and response of the confirmation
                            // call, including the payment data.
                            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
                            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                    .addInterceptor(httpLoggingInterceptor)
                                    .build();

                            Gson gson = new GsonBuilder()
                                    .setLenient()
                                    .create();

                            Retrofit retrofit = new Retrofit.Builder()
                                    .addConverterFactory(GsonConverterFactory.create(gson))
                                    .client(okHttpClient)
                                    .baseUrl(BuildConfig.BASE_URL+"/")
                                    .build();
                            // ORDERID parts: type-?-planId-userId[-currencySuffix]
                            String[] order = bundle.getString("ORDERID").split("-");
                            // For ORDERID SUB-A-12-345, userId is 345, planId "12", purchaseType
                            // PLAN and currency "inr-none"; a fifth part "usd" would give
                            // "inr-usd". Any prefix other than SUB gives PACK.
                            JsonObject paytmPaymentData = new JsonObject();
                            // If a step throws, such as too few ORDERID parts or a non-numeric
                            // userId or amount, the properties set so far are kept and the object
                            // is still sent.
                            try {
                                paytmPaymentData.addProperty("userId", Integer.valueOf(order[3]));
                                paytmPaymentData.addProperty("trxId", bundle.getString("TXNID"));
                                paytmPaymentData.addProperty("planId", order[2]);
                                if (order[0].equalsIgnoreCase("SUB")) {
                                    paytmPaymentData.addProperty("purchaseType", "PLAN");
                                } else {
                                    paytmPaymentData.addProperty("purchaseType", "PACK");
                                }
                                if (order.length > 4) {
                                    paytmPaymentData.addProperty("currency", "inr-" + order[4]);
                                }else {
                                    paytmPaymentData.addProperty("currency", "inr-none");
                                }
                                paytmPaymentData.addProperty("amount", Double.valueOf(bundle.getString("TXNAMOUNT")));
                                // Time in whole seconds since the epoch.
                                paytmPaymentData.addProperty("ts", System.currentTimeMillis() / 1000);
                                paytmPaymentData.addProperty("paymentId", bundle.getString("TXNID"));
                                paytmPaymentData.addProperty("processorId", "paytm");
                                paytmPaymentData.addProperty("extension", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EndPoints apiService =
                                    retrofit.create(EndPoints.class);
                            Log.d("paytmPaymentData", paytmPaymentData.toString());
                            // Passes the full processing URL on the payments host along with the
                            // built JSON body.
                            Call<Object> call = apiService.paytmPaymentConfirmEmail(BuildConfig.BASE_PAYMENTS_URL+"/payments/util/process", paytmPaymentData);
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // Retrofit calls onResponse for any HTTP status, so this
                                    // message shows even when the server returns an error.
                                    Toast.makeText(getApplicationContext(), "Confirmation Email Sent", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(PaymentsActivity1.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    t.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Unable to send Confirmation Email", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(PaymentsActivity1.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else if (bundle.getString("STATUS").equals("PENDING")) {
                            Toast.makeText(getApplicationContext(), "Payment Pending", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(PaymentsActivity1.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Payment Unsuccessful", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void networkNotAvailable() {
                        Log.d("networkNotAvailable", "networkNotAvailable called");
                        Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void clientAuthenticationFailed(String s) {
                        Log.d("clientAuthFailed", "clientAuthenticationFailed called");
                        Toast.makeText(getApplicationContext(), "Authentication failed: Server error" + s, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void someUIErrorOccurred(String s) {
                        Log.d("someUIErrorOccurred", "someUIErrorOccurred called");
                        Toast.makeText(getApplicationContext(), "UI Error " + s, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int i, String s, String s1) {
                        Log.d("onErrorLoadingWebPage", "onErrorLoadingWebPage called");
                        Toast.makeText(getApplicationContext(), "Error Loading. Try again later", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        Log.d("onBackPressed", "onBackPressedCancelTransaction called");
                        Toast.makeText(getApplicationContext(), "Transaction cancelled by Back Press", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onTransactionCancel(String s, Bundle bundle) {
                        Log.d("onTransactionCancel", "onTransactionCancel called");
                        Toast.makeText(getApplicationContext(), "Transaction cancelled " + s, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PaymentsActivity1.this, SubscriptionActivity.class);
                        startActivity(intent);
                        finish();

                    }

                });
                Log.d("service started", "service started");
            }

        } else if (response.code() == 400) {
            try {
                Log.d("LevelResponse : ", new Gson().toJson(response.errorBody().string()));

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (response.code() == 401) {
            try {
                Log.d("LevelResponse : ", new Gson().toJson(response.errorBody().string()));

            } catch (IOException e) {
                e.printStackTrace();
            }
            // A 401 restarts the app from the splash screen after logging the body.
            refreshApp();
        }

    }
    /**
     * Starts SplashActivity in a new, cleared task, so every activity in the old back stack is
     * removed before this one finishes.
     */
    protected void refreshApp(){
        Intent refreshIntent= new Intent(PaymentsActivity1.this, SplashActivity.class);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(refreshIntent);
        finish();
    }

}

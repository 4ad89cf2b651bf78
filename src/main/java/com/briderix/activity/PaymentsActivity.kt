/*
 * Starts a Paytm payment from a URL passed in the intent extra "keyURL". onCreate checks SMS
 * permission and connectivity, and payTmPaymentsCall turns the URL's query into a map and sends it
 * through EndPoints.paytmPayment. The asynchronous reply reaches beginPaytmPayment, which, on HTTP
 * 200, merges the body's order ID, amount, contact details and checksum with fixed merchant fields
 * into a PaytmOrder and hands control to the production Paytm service. Every outcome ends with a
 * toast and a move to HomeActivity after success, pending or a failed request, or to
 * SubscriptionActivity after any other failure. A 401 reply refreshes the session instead.
 */
package com.briderix.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.google.gson.Gson
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.briderix.R
import com.briderix.model.PaytmPaymentResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentsActivity : AppCompatActivity() {

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)
        Log.d("activity","created")
        val backImageView = findViewById<ImageView>(R.id.backImageView)
        backImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        // Only READ_SMS is checked, but both SMS permissions are requested together. The request
        // does not pause this method, and this class does not override onRequestPermissionsResult,
        // so the payment request below starts in the same pass whatever the user answers.
        if (ContextCompat.checkSelfPermission(this@PaymentsActivity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS),
                    101)
        }
        // Stays empty when the intent has no extras. Uri.parse of an empty string has no query, so
        // every field is later sent as the text "null".
        var url=""
        if(intent.extras!=null){
            url= intent.getStringExtra("keyURL")
        }
        LogUtil.d("PAY URL " + url)
        // With no connection, the screen shows a toast and closes without making any request.
        if(NetworkUtils.isConnected(this@PaymentsActivity)) {
            payTmPaymentsCall(url)
        }else{
            Toast.makeText(this@PaymentsActivity,getString(R.string.error_no_network),Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun payTmPaymentsCall(url: String) {
        val uri = Uri.parse(url)
        val uriParamMap = HashMap<String, String>()
        // collect the query parameters of the payment URL into a map
        for (key in uri.queryParameterNames) {
            if (key != null) {
                // getQueryParameter returns the first value for a key, so a URL ending in
                // ?itemId=7&custId=42 yields the map {itemId=7, custId=42}.
                val value = uri.getQueryParameter(key)
                if (value != null) {
                    uriParamMap[key] = value
                }
            }
        }
        Log.d("uri_param_payment_map", uriParamMap.toString())
        val c = RetrofitClient2(this@PaymentsActivity).getClient()
        val service = c!!.create(EndPoints::class.java)
        // Each field is read from the map by name, and a missing key becomes the text "null"
        // through toString. For the example above, purchaseType, phone, email and couponCode would
        // be sent as "null". The last two arguments are always false and "mobile".
        val call: Call<PaytmPaymentResponse> = service.paytmPayment(uriParamMap["purchaseType"].toString(), uriParamMap["itemId"].toString(), uriParamMap["custId"].toString(), uriParamMap["phone"].toString(), uriParamMap["email"].toString(), uriParamMap["couponCode"].toString(), false, "mobile")
        // enqueue returns at once. Retrofit's Android default delivers both callbacks on the main
        // thread, which the toasts and startActivity calls below rely on.
        call.enqueue(object : Callback<PaytmPaymentResponse> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<PaytmPaymentResponse>, response: Response<PaytmPaymentResponse>) {
                Log.d("response",response.body().toString())
                // onResponse fires for every HTTP status, including 4xx, so beginPaytmPayment
                // sorts the codes itself.
                beginPaytmPayment(response,uriParamMap,url)
            }

            // Reached when no HTTP response arrives, for example when the connection drops. The
            // user is sent to HomeActivity and this screen closes.
            override fun onFailure(call: Call<PaytmPaymentResponse>, t: Throwable) {
                LogUtil.d("Error in receiving ChecksumHash")
                Log.d("checksum","Error in receiving ChecksumHash")
                Toast.makeText(this@PaymentsActivity,"Error in receiving ChecksumHash", Toast.LENGTH_SHORT).show()
                val intent= Intent(this@PaymentsActivity,HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        })

    }

    private fun beginPaytmPayment(
        response: Response<PaytmPaymentResponse>,
        url: HashMap<String, String>,
        urlOrg: String
    ) {
        // Any exception inside this block is caught and printed, and the screen is left as it is
        // with no toast.
        try {
            // Only a 200 starts the payment. Any other 2xx only logs, 400 logs the error body, 401
            // also refreshes the session, and every other code does nothing.
            if (response.isSuccessful) {
            var code = response.code()
            if (code == 200) {
                val Service = PaytmPGService.getProductionService()
                Log.d("paytm response header",response.headers().toString())
                val mBody = response.body()
                var paytmParamsMap = HashMap<String, String>()
                paytmParamsMap["MID"] = "YOUR_PAYTM_MERCHANT_ID"
                // Each body field is asserted non-null with !!. A reply missing ORDER_ID,
                // MOBILE_NO, EMAIL, TXN_AMOUNT or CHECKSUMHASH therefore ends in the catch below
                // before the order is built. CUST_ID alone comes from the URL's query map.
                paytmParamsMap["ORDER_ID"] = mBody!!.ORDER_ID!!
                paytmParamsMap["CUST_ID"] = url["custId"].toString()
                paytmParamsMap["MOBILE_NO"] = mBody.MOBILE_NO!!
                paytmParamsMap["EMAIL"] = mBody.EMAIL!!
                paytmParamsMap["CHANNEL_ID"] = "WAP"
                paytmParamsMap["TXN_AMOUNT"] = mBody.TXN_AMOUNT!!
                paytmParamsMap["WEBSITE"] = "FINTECWAP"
                paytmParamsMap["INDUSTRY_TYPE_ID"] = "Retail110"
                paytmParamsMap["CALLBACK_URL"] = "https://app.example/paytm/response"
                paytmParamsMap["CHECKSUMHASH"] = mBody.CHECKSUMHASH!!
                val Order = PaytmOrder(paytmParamsMap)
                Log.d("paytm_order",Order.toString())
                Service.initialize(Order, null)
                Log.d("service initialize", "service initialized")
                // The outcome arrives later through this callback object. Each of its methods
                // shows a toast, starts the next screen and finishes this one.
                Service.startPaymentTransaction(this@PaymentsActivity, true, true,
                    object : PaytmPaymentTransactionCallback {
                        override fun onTransactionResponse(inResponse: Bundle?) {
                            Log.d("onTransactionResponse", "onTransactionResponse called")
                            Log.d("inResponse", inResponse.toString())
                            // get returns Any?, and Kotlin's equals on a nullable receiver yields
                            // false for null, so a missing STATUS falls through to the
                            // unsuccessful branch. TXN_SUCCESS and PENDING both lead to
                            // HomeActivity.
                            if (inResponse!!.get("STATUS").equals("TXN_SUCCESS")) {
                                Toast.makeText(
                                    applicationContext,
                                    "Payment Successful",
                                    Toast.LENGTH_LONG
                                ).show()
                                val intent = Intent(this@PaymentsActivity,HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else if (inResponse!!.get("STATUS").equals("PENDING")) {
                                Toast.makeText(
                                    applicationContext,
                                    "Payment Pending",
                                    Toast.LENGTH_LONG
                                ).show()
                                val intent = Intent(this@PaymentsActivity,HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                Toast.makeText(
                                    applicationContext,
                                    "Payment Unsuccessful",
                                    Toast.LENGTH_LONG
                                ).show()
                                // This branch and all six methods below send the user back to
                                // SubscriptionActivity.
                                val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                                startActivity(intent)
                                finish()
                            }

                        }

                        // inErrorMessage may be null, and the string template then shows the text
                        // "null" after "Server error", with no space in between.
                        override fun clientAuthenticationFailed(inErrorMessage: String?) {
                            Log.d("clientAuthFailed", "clientAuthenticationFailed called")
                            // This method is called when a Client authentication failure occurs
                            Toast.makeText(
                                applicationContext,
                                "Authentication failed: Server error$inErrorMessage",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun someUIErrorOccurred(inErrorMessage: String?) {
                            // This method is called when any type of UI error has occurrred e.g. failed to load a page ,network unavilable, clicked on backButton on first page etc.
                            Log.d("someUIErrorOccurred", "someUIErrorOccurred called")
                            Toast.makeText(
                                applicationContext,
                                "UI Error $inErrorMessage",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        // Both arguments may be null. Only the message is shown, and it prints as
                        // "null" when absent.
                        override fun onTransactionCancel(
                            inErrorMessage: String?,
                            inResponse: Bundle?
                        ) {
                            Log.d("onTransactionCancel", "onTransactionCancel called")
                            Toast.makeText(
                                applicationContext,
                                "Transaction cancelled $inErrorMessage",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun networkNotAvailable() {
                            // This method is called if network is not available
                            Log.d("networkNotAvailable", "networkNotAvailable called")
                            Toast.makeText(
                                applicationContext,
                                "Network connection error: Check your internet connectivity",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun onErrorLoadingWebPage(
                            iniErrorCode: Int,
                            inErrorMessage: String?,
                            inFailingUrl: String?
                        ) {
                            Log.d("onErrorLoadingWebPage", "onErrorLoadingWebPage called")
                            // This method is called when the server error to load page
                            Toast.makeText(
                                applicationContext,
                                "Error Loading. Try again later",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                        override fun onBackPressedCancelTransaction() {
                            Log.d("onBackPressed", "onBackPressedCancelTransaction called")
                            // This method is called when back pressed from any of the payment options page e.g. netbanking,card,wallet,upi
                            Toast.makeText(
                                applicationContext,
                                "Transaction cancelled by Back Press",
                                Toast.LENGTH_LONG
                            ).show()
                            val intent = Intent(this@PaymentsActivity,SubscriptionActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    })
                // Logged as soon as startPaymentTransaction returns, before any callback result is
                // known.
                Log.d("service started", "service started")
            }
                // Runs for every 2xx reply, not only 200, because it sits outside the code check.
                Log.d("paytm_order_status","Paytm order successful")
        }else if(response.code()==400){
            // errorBody().string() reads the body stream, which can be read only once.
            // Gson().toJson of a String wraps the text as a quoted, escaped JSON string.
            LogUtil.d("LevelResponse : ${ Gson().toJson(response.errorBody()!!.string())}")
        }else if(response.code()==401){
            LogUtil.d("LevelResponse : ${ Gson().toJson(response.errorBody()!!.string())}")
            refreshApp()
        }
    } catch (e: Exception) {
            e.printStackTrace()
    }
}
    /**
     * Reached only from a 401 reply. It passes this activity to AppUtils.refreshTheSession and
     * then closes this screen.
     */
    private fun refreshApp(){
        AppUtils.refreshTheSession(this@PaymentsActivity)
        finish()
    }
}

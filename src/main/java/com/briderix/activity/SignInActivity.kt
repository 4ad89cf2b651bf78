/*
 * Runs the sign-in screen: it checks the email and password fields, posts them to the sign-in
 * endpoint, and on a 200 response stores the session data and the signed-in user's details. The
 * device's Firebase token is fetched alongside the sign-in request. Once both finish, it is
 * compared with the tokens the server already holds for the user, and the device token is
 * registered or swapped in when missing. Every branch of that token exchange ends in
 * startNextActivity, which picks the next screen from notification or deep-link extras read in
 * onCreate. The call order is loginCall, then getFireBaseTokenId and loginResponse, saveUserData,
 * getUserToken, sendFcmToken and finally startNextActivity.
 */
package com.briderix.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.briderix.R
import com.briderix.listener.OnTextChangeListener
import com.briderix.model.SignIn
import com.briderix.model.TokenPut
import com.briderix.model.TokenResponse
import com.briderix.model.TokenUpdate
import com.briderix.network.CookieRetrofitClient
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient3
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansEditText
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : AppCompatActivity() {

    private var signInButton: OpenSansButton? = null
    private var signUpTextView: OpenSansTextView? = null
    private var forgotPasswordTextView: OpenSansTextView? = null

    /**
     * The routing targets are filled only from notification extras. An empty string means "no
     * target", which startNextActivity tests with isNullOrEmpty.
     */
    private var userId: String? = ""
    private var exchange: String? = ""
    private var stock: String? = ""
    private var gameId: String? = ""
    private var notificationType: String? = ""

    /**
     * These are filled only from deep-link extras. showUpgradeDialog is also set by the "Game"
     * notification and is dereferenced with !! in startNextActivity, so it must never become null.
     */
    private var deepLinkUri: Uri? = null
    private var showUpgradeDialog: Boolean? = false
    private var showHome: Boolean = false
    /**
     * This stays null until the Firebase task completes successfully. getUserToken treats null as
     * "skip token registration and navigate".
     */
    private var fcmUserToken: String? = null
    /**
     * This is assigned in getFireBaseTokenId so that saveUserData can attach its own completion
     * listener and delay the token lookup until the device token request has finished.
     */
    private var fcmTokenTask: Task<InstanceIdResult>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        // The "type" key wins over "deepLinkingEventType", so at most one set of routing fields is
        // filled per launch.
        if (intent.extras != null && intent.extras!!.containsKey("type")) {
            this.notificationType = intent.extras!!.getString("type")
            try {
                if (intent.extras!!.getString("type").equals("User Traked")) {
                    this.userId = intent.extras!!.getString("userId")
                } else if (intent.extras!!.getString("type").equals("Game")) {
                    this.gameId = intent.extras!!.getString("gameId")
                    // Bundle.getBoolean returns false when the key is absent, which keeps
                    // showUpgradeDialog non-null.
                    this.showUpgradeDialog = intent.extras!!.getBoolean("showUpgradeDialog")
                } else if (intent.extras!!.getString("type").equals("Trade successful") || intent.extras!!.getString("type").equals("Crypto Change")) {
                    this.exchange = intent.extras!!.getString("exchange")
                    this.stock = intent.extras!!.getString("symbol")
                } else {
                    LogUtil.v("No events matched")
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        } else if (intent.extras != null && intent.extras!!.containsKey("deepLinkingEventType")) {
            try {
                // The three assignments share one try block, so a failure on an earlier line
                // leaves the later fields at their defaults.
                this.deepLinkUri = android.net.Uri.parse(intent.getExtras().getString("deepLinkUri"))
                this.showUpgradeDialog = intent.getExtras().getBoolean("showUpgradeDialog");
                this.showHome = intent.getExtras().getBoolean("showHome");
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Views must be bound before attachListeners runs, because that method null-checks these
        // fields and skips any listener whose view is missing.
        initializeViews()
        attachListeners()
    }

    private fun initializeViews() {
        signInButton = findViewById<OpenSansButton>(R.id.sign_in_button_view)
        signUpTextView = findViewById<OpenSansTextView>(R.id.signUpView)
        forgotPasswordTextView = findViewById<OpenSansTextView>(R.id.forgot_password)
        val string = getString(R.string.label_ask_sign_up)
        val spannable: Spannable
        spannable = SpannableString(string)
        // Colour and bold are applied from character index 23 to the end of the label, so the
        // string resource must be at least 23 characters long or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(Color.WHITE), 23, spannable.length, 0)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 23, spannable.length, 0)
        if (signUpTextView != null) {
            signUpTextView!!.setText(spannable)
        }
        // Each input is paired with its own TextInputLayout, the same layout that isValidateUser
        // writes errors to.
        findViewById<OpenSansEditText>(R.id.emailView).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.emailLayout)))
        findViewById<OpenSansEditText>(R.id.passwordView).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.passwordLayout)))
    }

    private fun attachListeners() {
        if (signInButton != null) {
            signInButton!!.setOnClickListener(View.OnClickListener {
                // Validation runs before the connectivity check, so field errors appear even when
                // offline. The request is only sent when both pass.
                if (isValidateUser()) {
                    if (NetworkUtils.isConnected(this@SignInActivity)) {
                        loginCall(findViewById<OpenSansEditText>(R.id.emailView).getText().toString(), findViewById<OpenSansEditText>(R.id.passwordView).getText().toString())
                    } else {
                        Snackbar.make(findViewById(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                }
            })
        }
        if (signUpTextView != null) {
            signUpTextView!!.setOnClickListener(View.OnClickListener {
                val signUpIntent = Intent(this@SignInActivity, SignUpActivity::class.java)
                startActivity(signUpIntent)

            })
        }
        if (forgotPasswordTextView != null) {
            forgotPasswordTextView!!.setOnClickListener(View.OnClickListener {
                val forgotPasswordIntent = Intent(this@SignInActivity, ForgotPasswordActivity::class.java)
                startActivity(forgotPasswordIntent)
            })
        }
    }

    /**
     * The signature (a single View parameter, public) matches what a layout onClick attribute
     * requires.
     */
    fun onBackClick(view: View) {
        finish()
    }

    private fun isValidateUser(): Boolean {
        val edtEmail = findViewById<OpenSansEditText>(R.id.emailView)
        val edtPassword = findViewById<OpenSansEditText>(R.id.passwordView)
        val email = edtEmail.getText().toString()
        val password = edtPassword.getText().toString()
        if (TextUtils.isEmpty(email)) {
            findViewById<TextInputLayout>(R.id.emailLayout).error = getString(R.string.error_input_email)
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            findViewById<TextInputLayout>(R.id.emailLayout).error = getString(R.string.error_valid_email)
            return false
        }
        if (TextUtils.isEmpty(password)) {
            findViewById<TextInputLayout>(R.id.passwordLayout).error = getString(R.string.error_input_password)
            return false
        }
        return true
    }

    /**
     * hit login api call
     */
    private fun loginCall(username: String, password: String) {
        val mCtx = this@SignInActivity

        // The progress indicator is hidden in both callbacks.
        val progress = Progress.getInstance()
        progress.showProgress(mCtx)
        val retrofit = CookieRetrofitClient(this@SignInActivity).client
        val endPoints = retrofit!!.create(EndPoints::class.java)
        val signInCall = endPoints.signIn(username, password, "")
        signInCall.enqueue(object : Callback<SignIn> {
            override fun onResponse(call: Call<SignIn>?, response: Response<SignIn>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()
                // Credentials are saved only on HTTP 200. Other codes fall through to
                // loginResponse for error display.
                if (response != null && response.code() == 200) {
                    StoreUtils.set(mCtx, "userName", username)
                    StoreUtils.set(mCtx, "userPassword", password)
                }
                // The token request starts before loginResponse runs, so fcmTokenTask already
                // exists when saveUserData decides whether to wait on it. It is also started for
                // error responses, where nothing later uses it.
                getFireBaseTokenId()
                loginResponse(response)
            }

            // On a transport failure the user stays on this screen with no message shown.
            override fun onFailure(call: Call<SignIn>?, t: Throwable?) {
                progress.hideProgress()
                LogUtil.d("onFailure() " + t!!.localizedMessage)
            }
        })
    }

    /**
     * Decides how the device token relates to the server's list. For example, if the server holds
     * [A, B] and the device token is B, it navigates straight away. If the device token is C, it
     * sends a PUT replacing A (the first entry) with C. An empty list or a null body sends a POST.
     * A null device token, a non-200 reply or a failed call navigates without registering.
     */
    private fun getUserToken(userId: String) {
        val mCtx = this@SignInActivity
        // This uses RetrofitClient3, not the cookie client that loginCall uses for sign-in.
        val retrofit = RetrofitClient3(this@SignInActivity).client
        val endPoints = retrofit!!.create(EndPoints::class.java)
        val tokenCall = endPoints.getUserToken(userId)
        tokenCall.enqueue(object : Callback<TokenResponse> {
            override fun onResponse(call: Call<TokenResponse>?, response: Response<TokenResponse>?) {
                Log.v("TAG", "TokenResponse: $response")
                if (response != null && response.isSuccessful && response.code() == 200) {
                    val tokenResponse = response.body()

                    if (fcmUserToken == null) {
                        startNextActivity(mCtx)
                    } else if (tokenResponse != null) {
                        if (!tokenResponse.mobileDeviceTokens!!.isEmpty()) {
                            if (tokenResponse.mobileDeviceTokens!!.contains(fcmUserToken)) {
                                startNextActivity(mCtx)
                            } else {
                                sendFcmToken(userId, fcmUserToken!!, tokenResponse.mobileDeviceTokens!!.get(0), "PUT")
                            }
                        } else {
                            sendFcmToken(userId, fcmUserToken!!, "", "POST")
                        }
                    } else {
                        sendFcmToken(userId, fcmUserToken!!, "", "POST")
                    }
                } else {
                    startNextActivity(mCtx)
                }
            }

            override fun onFailure(call: Call<TokenResponse>?, t: Throwable?) {
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                startNextActivity(mCtx)
            }
        })
    }

    /**
     * Both callers pass "POST" or "PUT". POST sends only the new token, while PUT also sends the
     * token to be replaced.
     */
    private fun sendFcmToken(userId: String, newToken: String, oldToken: String, method: String) {
        val mCtx = this@SignInActivity
        val retrofit = RetrofitClient3(this@SignInActivity).client
        val endPoints = retrofit!!.create(EndPoints::class.java)
        var tokenCall: Call<Any>? = null
        if (method.equals("POST")) {
            tokenCall = endPoints.sendTokensPost(userId, TokenUpdate("MOBILE", newToken))
        } else if (method.equals("PUT")) {
            tokenCall = endPoints.sendTokensPut(userId, TokenPut("MOBILE", newToken, oldToken))
        }
        tokenCall!!.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.isSuccessful && response.code() == 200) {
                    Log.v("SignInActivity", "Token Updated")
                }
                // Navigation continues whether or not the update succeeded, so a token error never
                // blocks the user.
                startNextActivity(mCtx)
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.v("SignInActivity", "Failed")
                startNextActivity(mCtx)
            }
        })
    }

    /**
     * The request is asynchronous. The result is written to fcmUserToken from the completion
     * listener, not returned.
     */
    private fun getFireBaseTokenId() {
        try {
            // If this throws, fcmTokenTask stays null. saveUserData then calls getUserToken at
            // once with a null token, which leads straight to navigation.
            fcmTokenTask = FirebaseInstanceId.getInstance().getInstanceId()
            fcmTokenTask!!.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // An unsuccessful task leaves fcmUserToken null, so registration is skipped
                    // later.
                    if (!task.isSuccessful()) {
                        LogUtil.d("FBBB EXCEPTION")
                    } else {
                        fcmUserToken = task.result?.token
                        LogUtil.d("getFireBaseTokenId() token : $fcmUserToken")
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the screen the notification or deep link points to, otherwise Home.
     */
    private fun startNextActivity(mCtx: Context) {

        // The branches are checked in priority order: tracked user, game notification with and
        // without the upgrade dialog, trade or crypto notification, game deep link without and
        // with the dialog, showHome, and finally plain Home. Each destination is launched with
        // CLEAR_TASK and NEW_TASK, which removes the existing back stack.
        if (!userId.isNullOrEmpty()) {
            val intent = Intent(mCtx, UserProfileActivity::class.java)
            intent.putExtra("keyUserId", userId)
            intent.putExtra("isNotification", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else if (!gameId.isNullOrEmpty() && showUpgradeDialog!!) {
            val intent = Intent(this@SignInActivity, HomeActivity::class.java)
            intent.putExtra("showUpgradeDialog", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (!gameId.isNullOrEmpty() && !showUpgradeDialog!!) {
            val intent = Intent(this@SignInActivity, EarnDetailActivity::class.java)
            intent.putExtra("keyUserNetwork", gameId)
            intent.putExtra("isDeepLinking", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (!exchange.isNullOrEmpty() && !stock.isNullOrEmpty()) {
            val intent = Intent(mCtx, StockDetailsActivity::class.java)
            intent.putExtra("keyStock", stock)
            intent.putExtra("keyExchange", exchange)
            intent.putExtra("isNotification", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else if (deepLinkUri != null && deepLinkUri!!.getQueryParameter("deepEvent").equals("game") && !showUpgradeDialog!! && !showHome) {
            val intent = Intent(this@SignInActivity, EarnDetailActivity::class.java)
            intent.putExtra("keyUserNetwork", deepLinkUri!!.getQueryParameter("gameId"))
            intent.putExtra("isDeepLinking", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (deepLinkUri != null && deepLinkUri!!.getQueryParameter("deepEvent").equals("game") && showUpgradeDialog!! && !showHome) {
            val intent = Intent(this@SignInActivity, HomeActivity::class.java)
            intent.putExtra("showUpgradeDialog", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else if (showHome) {

            val intent = Intent(this@SignInActivity, HomeActivity::class.java)
            intent.putExtra("showHome", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            LogUtil.v("I am here in the normal signin")
            val intent = Intent(mCtx, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
        // This screen is closed after any destination starts, so pressing back does not return to
        // sign-in.
        finish()
    }

    /**
     * Only a successful 200 response stores data and continues the flow. A 400 shows a toast, a
     * 404 shows both a snackbar and a toast, and a 500 shows a snackbar, each using the "message"
     * field of the error JSON. Any other code leaves the screen as it is with no feedback.
     */
    private fun loginResponse(response: Response<SignIn>?) {
        val mCtx = this@SignInActivity
        if (response != null) {
            if (response.isSuccessful) {
                if (response.code() == 200) {
                    // The signed-in flag is set before the body is checked, even if saveUserData
                    // later receives a null body.
                    StoreUtils.set(mCtx, "isSignIn", true)
                    val signIn = response.body()
                    // Headers render as "Name: value" lines, so taking the text after the first
                    // space up to the first newline gives the value of the first header. For
                    // example, "Set-Cookie: sid=abc; Path=/\nDate: …" yields "sid=abc; Path=/".
                    val cookie = response.headers().toString()
                    val finalCookies = cookie.substringAfter(" ").substringBefore("\n")
                    StoreUtils.set(mCtx, "", finalCookies)
                    LogUtil.d("SignInResponse : " + Gson().toJson(signIn))
                    saveUserData(signIn)
                }
            } else if (response.code() == 400) {
                LogUtil.d("errorBody $response")
                // The error body can be read only once, so it is copied into a string before
                // parsing. A body that is not JSON is caught and only printed.
                val jsonRaw = response.errorBody()!!.string()
                try {
                    // Extracting the JSON
                    val jsonObject = JSONObject(jsonRaw)
                    Toast.makeText(this@SignInActivity, jsonObject.getString("message").toString(), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (response.code() == 404) {
                LogUtil.d("errorBody $response")
                val jsonRaw = response.errorBody()!!.string()
                try {
                    // Extracting the JSON
                    val jsonObject = JSONObject(jsonRaw)
                    Snackbar.make(findViewById(R.id.coordinatorLayout), jsonObject.getString("message").toString(), Snackbar.LENGTH_LONG).show()
                    Toast.makeText(this@SignInActivity, jsonObject.getString("message").toString(), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (response.code() == 500) {
                LogUtil.d("errorBody $response")
                val jsonRaw = response.errorBody()!!.string()
                try {
                    // Extracting the JSON
                    val jsonObject = JSONObject(jsonRaw)
                    Snackbar.make(findViewById(R.id.coordinatorLayout), jsonObject.getString("message").toString(), Snackbar.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Each of the four fields is dereferenced with !!, so the sign-in body must contain all of
     * them. Navigation is reached only through the token lookup at the end.
     */
    private fun saveUserData(signin: SignIn?) {
        if (signin != null) {
            val mCtx = this@SignInActivity
            StoreUtils.set(mCtx, "country", signin.country!!)
            StoreUtils.set(mCtx, "currency", signin.currency!!)
            StoreUtils.set(mCtx, "userID", signin.userID!!)
            StoreUtils.set(mCtx, "loginName", signin.userName!!)
            // the lookup compares the server's tokens with this device's, so it waits for the token request
            if (fcmTokenTask == null) getUserToken(signin.userID!!) else fcmTokenTask!!.addOnCompleteListener { getUserToken(signin.userID!!) }
        }
    }
}

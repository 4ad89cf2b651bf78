/*
 * Decides where the app opens after a short splash delay, based on how it was launched: a
 * push-style intent whose extras carry a "type", a dynamic link on one particular host, or a plain
 * launch. Each path reads the stored "isSignIn" flag. Signed-in users are logged in again with the
 * stored credentials through loginCall, and on success startRequiredActivity picks the screen.
 * Signed-out users go to SignInActivity or OnBoardActivity. The launch handlers fill shared fields
 * first (notificationType, gameId, stock, deepLink, showUpgradeDialog, showHome), and
 * startRequiredActivity reads them only after the network reply arrives. The plan checks run
 * before the login call so that showUpgradeDialog and showHome are already set when the reply
 * comes back.
 */
package com.briderix.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import com.briderix.R
import com.briderix.app.Constants
import com.briderix.model.SignIn
import com.briderix.network.CookieRetrofitClient
import com.briderix.network.EndPoints
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {

    /**
     * Created on the thread that builds the activity (the main thread), so the delayed lambdas
     * below run on the UI thread; onPause clears it so a pending splash action never fires after
     * the screen is left.
     */
    private val splashHandler = Handler()
    /**
     * Set only in the dynamic-link success path; subscriptionTypeCheck and startRequiredActivity
     * read it with !!, so they must only run after that assignment on the deep-link route.
     */
    var deepLink : Uri? = null
    /**
     * Filled from notification extras and forwarded to StockDetailsActivity when the notification
     * type is "Trade successful" or "Crypto Change".
     */
    private var stock: String? = ""
    private var userId: String? = ""
    private var exchange: String? = ""
    private var gameId: String? = ""
    private var featureType: String? = ""
    private var postLink: String? = ""
    /**
     * Starts as "" rather than null, so on the deep-link and plain-launch routes the
     * notificationType!! checks in startRequiredActivity match nothing and fall through to the
     * deepLink branches.
     */
    private var notificationType: String? = ""
    /**
     * Written only by loginMethodTrigger and notsLoginMethodTrigger and always to a non-null
     * value, which is why startRequiredActivity can use !! on it.
     */
    private var showUpgradeDialog: Boolean? = false
    /**
     * Set to true only by the plan checks when the stored plan is not TRIAL, BASIC or PREMIUM; it
     * then sends startRequiredActivity past the deep-link game branches to HomeActivity with a
     * "showHome" extra.
     */
    private var showHome = false
    /**
     * Read once in onCreate and compared case-insensitively against "TRIAL", "BASIC" and
     * "PREMIUM"; any other value selects the fallback branch that sets showHome.
     */
    private var subscriptionType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // "type" is passed as the fallback argument; it matches none of the three plan names, so
        // it lands in the fallback branch of both plan checks.
        subscriptionType = StoreUtils.get(this,
                "keyPlanTypeName", "type") as String
        Log.v("SplashActivity", "SubscriptionType" + subscriptionType)

         // Launches from a notification carry a "type" extra and are checked first, so such an
         // intent never reaches the dynamic-link branch even if it also has data.
         if (intent.extras != null && intent.extras!!.containsKey("type")) {
             splashHandler.postDelayed({

                 // A signed-in user always ends in a login call, either directly or through
                 // notsLoginMethodTrigger with shouldSignInRedirect false; the matched fields are
                 // stored first so startRequiredActivity can route once the reply arrives.
                 if (StoreUtils.get(this, "isSignIn", false) as Boolean) {
                     try {
                         notificationType = intent.extras!!.getString("type")
                         // Type strings are compared exactly, including the spelling "User
                         // Traked"; any other type still logs in, and startRequiredActivity then
                         // falls to its later branches.
                         if (intent.extras!!.getString("type") == "User Traked") {
                             userId = intent.extras!!.getString("userId")
                             LogUtil.v("FinvoraUserId: $userId")
                             initiateLoginCall(this@SplashActivity)
                         } else if (intent.extras!!.getString("type") == "Game") {
                             gameId = intent.extras!!.getString("gameId")
                             featureType = intent.extras!!.getString("featureType")
                             notificationSubsTypeCheck(this, false)
                         } else if (intent.extras!!.getString("type") == "Trade successful" ||
                                 intent.extras!!.getString("type") == "Crypto Change") {
                             // The symbol and exchange are kept in fields because they are only
                             // used after the asynchronous login succeeds.
                             stock = intent.extras!!.getString("symbol")
                             exchange = intent.extras!!.getString("exchange")
                             initiateLoginCall(this@SplashActivity)
                             LogUtil.v("FinvoraStock: $stock")
                             LogUtil.v("FinvoraExchange: $exchange")
                         } else if (intent.extras!!.getString("type") == "Facebook Post") {
                             // Only the field is set here; it serves as the flag for the browser
                             // branch in startRequiredActivity, which reads the link again from
                             // the intent extras.
                             postLink = intent.extras!!.getString("postLink")
                             LogUtil.v("FinvoraStock: $postLink")
                             initiateLoginCall(this@SplashActivity)
                         } else {
                             initiateLoginCall(this@SplashActivity)
                             LogUtil.v("No events matched")
                         }
                     } catch (e: Exception) {
                         // Any exception while reading the extras or routing still falls back to a
                         // plain login, so a signed-in user is not left on the splash screen.
                         e.printStackTrace()
                         initiateLoginCall(this@SplashActivity)
                     }
                 } else {
                     try {
                         // Signed-out game notifications pass shouldSignInRedirect true, so
                         // notsGameStartSignIn opens SignInActivity with the game id and the
                         // upgrade decision instead of logging in.
                         if (intent.extras!!.getString("type") == "Game") {
                             gameId = intent.extras!!.getString("gameId")
                             featureType = intent.extras!!.getString("featureType")
                             notificationSubsTypeCheck(this, true)
                         } else if (intent.extras!!.getString("type") == "Facebook Post") {
                             postLink = intent.extras!!.getString("postLink")
                             // A "Facebook Post" notification calls the stored-credential login
                             // even though isSignIn is false.
                             initiateLoginCall(this@SplashActivity)
                         } else {
                             val signInIntent = Intent(this, SignInActivity::class.java)
                             // Copies all the original extras so SignInActivity receives the
                             // notification payload unchanged.
                             signInIntent.putExtras(intent)
                             // CLEAR_TASK together with NEW_TASK makes the new activity the only
                             // one in a fresh task, so Back cannot return to the splash screen.
                             signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                             signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                             signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                             startActivity(signInIntent)
                             finish()
                         }
                     } catch (e: Exception) {
                         e.printStackTrace()
                         initiateLoginCall(this@SplashActivity)
                     }
                 }
            }, Constants.SPLASH_TIME)
        } else if (intent.data != null && intent.data!!.host ==
                "deeplinks.example") {
             // Only links on this exact host reach the dynamic-link resolver; other data URIs fall
             // through to the plain-launch branch.
             Log.v("SplashActivity", "Data: ${intent.data}")
             Log.v("SplashActivity", "Data Host: ${intent.data!!.host}")

             splashHandler.postDelayed({

               // Resolving is asynchronous; both listeners are bound to this activity, so they are
               // dropped if it stops before the result arrives.
               FirebaseDynamicLinks.getInstance()
                       .getDynamicLink(intent)
                       .addOnSuccessListener(this) { pendingDynamicLinkData ->
                           // Get deep link from result (may be null if no link is found)

                           if (pendingDynamicLinkData != null && pendingDynamicLinkData.link != null) {
                               Log.v("SplashActivity", "getDynamicLink:onSuccess")

                               // Kept in the field because the plan check and
                               // startRequiredActivity both read its query parameters later.
                               deepLink = pendingDynamicLinkData.link

                               val signInCheck = StoreUtils.get(this,
                                       "isSignIn", false) as Boolean
                               if (signInCheck) {

                                   try {
                                   // A link is handled as a game link only when deepEvent is
                                   // "game" and both featureType and gameId are non-empty; any
                                   // other link logs in, and startRequiredActivity then handles
                                   // "random" or goes home.
                                   if (deepLink!!.getQueryParameter("deepEvent") == "game" &&
                                           !deepLink!!.getQueryParameter("featureType")
                                                   .isNullOrEmpty() &&
                                           !deepLink!!.getQueryParameter("gameId")
                                                   .isNullOrEmpty()) {

                                       // With the default shouldSignInRedirect false,
                                       // loginMethodTrigger stores the upgrade decision and logs
                                       // in.
                                       subscriptionTypeCheck(this)

                                   } else {
                                       initiateLoginCall(this)
                                   }
                                   } catch (e: Exception) {
                                       e.printStackTrace()
                                       initiateLoginCall(this)
                                   }
                               } else {
                                   try {
                                   if (deepLink!!.getQueryParameter("deepEvent") == "game" &&
                                           !deepLink!!.getQueryParameter("featureType")
                                               .isNullOrEmpty() &&
                                           !deepLink!!.getQueryParameter("gameId")
                                               .isNullOrEmpty()) {

                                       // Signed out, so the plan check ends in
                                       // deepLinkStartSignIn, which hands the whole link URI to
                                       // SignInActivity.
                                       subscriptionTypeCheck(this, true)

                                   } else {
                                       val signInIntent = Intent(this, SignInActivity::class.java)
                                       signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                       signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                       signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                       startActivity(signInIntent)
                                       finish()
                                   }
                                   } catch (e: Exception) {
                                       e.printStackTrace()
                                       // Unlike the signed-in catch, a failure here goes to
                                       // onboarding, since there are no credentials to log in
                                       // with.
                                       gotoOnBoardingActivity()
                                   }
                               }
                           } else {

                               // With no link in the result, the route depends only on the sign-in
                               // flag.
                               Log.v("SplashActivity", "Null Link Sent")

                               val signInCheck = StoreUtils.get(this,
                                       "isSignIn", false) as Boolean
                               if (signInCheck) {
                                   initiateLoginCall(this)
                               } else {
                                   gotoOnBoardingActivity()
                               }
                           }
                       }
                       .addOnFailureListener(this) { e ->
                           Log.v("SplashActivity", "getDynamicLink:onFailure", e)

                           // A failed resolve is treated the same as an empty result.
                           val signInCheck = StoreUtils.get(this,
                                   "isSignIn", false) as Boolean
                           if (signInCheck) {
                               initiateLoginCall(this)
                           } else {
                               gotoOnBoardingActivity()
                           }
                       }
           }, Constants.SPLASH_TIME)

        } else {
            // Plain launch: a signed-in user logs in with stored credentials, and with no
            // notification or deep-link state set, startRequiredActivity ends in its last branch
            // and opens HomeActivity.
            splashHandler.postDelayed({

                if (StoreUtils.get(this, "isSignIn", false) as Boolean) {

                    // The progress bar is shown only here; loginCall hides it in both of its
                    // callbacks.
                    val progressBar = this.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.VISIBLE

                    if (NetworkUtils.isConnected(this@SplashActivity)) {
                        val userName = StoreUtils.get(this, "userName",
                                "userName") as String
                        val password = StoreUtils.get(this, "userPassword",
                                "password") as String
                        loginCall(userName, password)
                    } else {
                        // With no network the snackbar is the only outcome and the splash screen
                        // stays open; nothing retries.
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                                getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } else {
                    val progressBar = this.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.GONE
                    LogUtil.v("OnBoarding called from first")
                    gotoOnBoardingActivity()
                }

            }, Constants.SPLASH_TIME)
        }
    }


    /**
     * Hands the deep link to SignInActivity as a string together with the plan results, so sign-in
     * can continue the same navigation; finishing removes the splash screen.
     */
    private fun deepLinkStartSignIn(showUpgrade: Boolean = false) {

        val signInIntent = Intent(this, SignInActivity::class.java)

        signInIntent.putExtra("deepLinkingEventType", "deepLinkClicked")
        // The string template turns the Uri into its text form.
        signInIntent.putExtra("deepLinkUri", "$deepLink")
        signInIntent.putExtra("showHome", showHome)
        signInIntent.putExtra("showUpgradeDialog", showUpgrade)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(signInIntent)
        finish()
    }

    /**
     * Notification counterpart of deepLinkStartSignIn: it sends the fixed type "Game" and the game
     * id, but not showHome or featureType.
     */
    private fun notsGameStartSignIn(showUpgrade: Boolean = false) {
        val signInIntent = Intent(this, SignInActivity::class.java)
        signInIntent.putExtra("type", "Game")
        signInIntent.putExtra("gameId", gameId)
        signInIntent.putExtra("showUpgradeDialog", showUpgrade)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(signInIntent)
        finish()
    }

    /**
     * Either redirects a signed-out user to sign-in or, when signed in, records showUpgrade in the
     * field before logging in so the login reply can read it.
     */
    private fun loginMethodTrigger(context: Context, shouldSignInRedirect: Boolean = false,
                                   showUpgrade: Boolean = false) {
        if (shouldSignInRedirect) {
            deepLinkStartSignIn(showUpgrade)
        } else {
            // Must be set before initiateLoginCall, because startRequiredActivity runs from the
            // login callback and reads this field.
            showUpgradeDialog = showUpgrade

            initiateLoginCall(context)
        }
    }

    /**
     * Same split as loginMethodTrigger, but the sign-in redirect carries the notification game id
     * instead of the deep link.
     */
    private fun notsLoginMethodTrigger(context: Context, shouldSignInRedirect: Boolean = false,
                                   showUpgrade: Boolean = false) {
        if (shouldSignInRedirect) {
            notsGameStartSignIn(showUpgrade)
        } else {
            showUpgradeDialog = showUpgrade

            initiateLoginCall(context)
        }
    }

    /**
     * Decides from the stored plan and the notification featureType whether the upgrade dialog
     * should show. For example, TRIAL with "GM_1" gives true, TRIAL with "GM_0" gives false, and
     * PREMIUM with "GM_3" gives true.
     */
    private fun notificationSubsTypeCheck(context: Context, shouldSignInRedirect: Boolean = false) {
        if (subscriptionType.equals("TRIAL", ignoreCase = true)) {
            if (featureType != "GM_0") {
                notsLoginMethodTrigger(context, shouldSignInRedirect, true)
            } else {
                notsLoginMethodTrigger(context, shouldSignInRedirect)
            }
        } else if (subscriptionType.equals("BASIC", ignoreCase = true)) {
            // BASIC allows "GM_0" and "GM_2" without the dialog; every other featureType, null
            // included, asks for the upgrade.
            if (featureType == "GM_0" || featureType == "GM_2") {
                notsLoginMethodTrigger(context, shouldSignInRedirect)
            } else {
                notsLoginMethodTrigger(context, shouldSignInRedirect, true)
            }
        } else if (subscriptionType.equals("PREMIUM", ignoreCase = true)) {
            // PREMIUM allows "GM_0", "GM_1" and "GM_2"; anything else, null included, shows the
            // upgrade dialog.
            if (featureType == "GM_0" || featureType == "GM_1" || featureType == "GM_2") {
                notsLoginMethodTrigger(context, shouldSignInRedirect)
            } else {
                notsLoginMethodTrigger(context, shouldSignInRedirect, true)
            }
        } else {
            // Any other plan: open without the upgrade dialog and go home
            showHome = true
            // On this notification route showHome has no effect once logged in, because
            // startRequiredActivity tests the "Game" type before showHome, so the user lands on
            // EarnDetailActivity.
            notsLoginMethodTrigger(context, shouldSignInRedirect)
        }
    }

    /**
     * Same plan rules as notificationSubsTypeCheck, but featureType is read from the deep link, so
     * deepLink must already be non-null when this runs.
     */
    fun subscriptionTypeCheck(context: Context, shouldSignInRedirect: Boolean = false) {
        if (subscriptionType.equals("TRIAL", ignoreCase = true)) {
            // A missing featureType query parameter is null, which is not "GM_0", so on TRIAL it
            // counts as needing the upgrade.
            if (deepLink!!.getQueryParameter("featureType") != "GM_0") {
                loginMethodTrigger(context, shouldSignInRedirect, true)
            } else {
                loginMethodTrigger(context, shouldSignInRedirect)
            }
        } else if (subscriptionType.equals("BASIC", ignoreCase = true)) {
            if (deepLink!!.getQueryParameter("featureType") == "GM_0" ||
                deepLink!!.getQueryParameter("featureType") == "GM_2") {
                loginMethodTrigger(context, shouldSignInRedirect)
            } else {
                loginMethodTrigger(context, shouldSignInRedirect, true)
            }
        } else if (subscriptionType.equals("PREMIUM", ignoreCase = true)) {
            if (deepLink!!.getQueryParameter("featureType") == "GM_0" ||
                deepLink!!.getQueryParameter("featureType") == "GM_1" ||
                deepLink!!.getQueryParameter("featureType") == "GM_2") {
                loginMethodTrigger(context, shouldSignInRedirect)
            } else {
                loginMethodTrigger(context, shouldSignInRedirect, true)
            }
        } else {
            // Any other plan: open without the upgrade dialog and go home
            showHome = true
            // Both branches make the same call, so any featureType leads to a login without the
            // dialog, while showHome is already true.
            when (deepLink!!.getQueryParameter("featureType")) {
                "GM_0", "GM_1", "GM_2", "GM_3" -> loginMethodTrigger(context, shouldSignInRedirect)
                else -> loginMethodTrigger(context, shouldSignInRedirect)
            }
        }
    }


    /**
     * Logs in with the stored user name and password; when offline it only shows a snackbar, so
     * none of the routing after the login happens.
     */
    fun initiateLoginCall(context: Context){
        if (NetworkUtils.isConnected(this@SplashActivity)) {
            val userName = StoreUtils.get(context, "userName",
                    "userName") as String
            val password = StoreUtils.get(context, "userPassword",
                    "password") as String
            loginCall(userName, password)
        } else {
            // Needs the coordinatorLayout view from activity_splash to anchor the snackbar.
            Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
                    getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Leaving the splash screen for any reason cancels any pending delayed route and closes the
     * activity.
     */
    override fun onPause() {
        super.onPause()
        // Passing null removes every callback and message posted to this handler.
        splashHandler.removeCallbacksAndMessages(null)
        finish()
    }

    /**
     * Sends the stored credentials to the sign-in endpoint with an empty third argument. The reply
     * drives the rest of navigation: success goes to startRequiredActivity, and any error or
     * failure goes to onboarding.
     */
    private fun loginCall(userName: String, password: String) {

        // The client is built with this activity as its context, so the call shares whatever
        // cookie handling CookieRetrofitClient sets up.
        val requestCall = CookieRetrofitClient(this@SplashActivity).getClient()!!
                .create(EndPoints::class.java).signIn(userName, password, "")

        requestCall.enqueue(object : Callback<SignIn> {
            override fun onResponse(call: Call<SignIn>?, response: Response<SignIn>?) {
                LogUtil.d("onResponse ()")
                val progressBar = this@SplashActivity.findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.GONE
                // The ProgressBar lookup above assumes the activity still has its layout when the
                // callback arrives.
                if (response != null) {
                    if (response.isSuccessful) {
                        // Only a 200 code is handled; a successful reply with another code hides
                        // the progress bar and leaves the splash screen open.
                        if (response.code() == 200) {
                            val signin = response.body()
                            // Header names only, values may carry session cookies
                            Log.d("Response --- ", response.headers().names().toString())
                            LogUtil.d("Response " + response + "\n" + Gson().toJson(signin))
                            // Saving happens before routing, so the next screen can read country,
                            // currency, user id and login name from the store.
                            saveUserData(signin)
                            // Opens the screen chosen from the fields set before the login.
                            startRequiredActivity()
                        }
                    } else {
                        // Any non-2xx reply, including rejected credentials, sends the user to
                        // onboarding.
                        LogUtil.d("Response " + response)
                        LogUtil.d("Error : " + Gson().toJson(response.errorBody()!!.string()))
                        LogUtil.v("OnBoarding called from loginCall unsuccessful")
                        gotoOnBoardingActivity()
                    }
                } else {
                    LogUtil.v("OnBoarding called from loginCall null response")
                    gotoOnBoardingActivity()
                }
            }

            // Network or conversion failures also go to onboarding.
            override fun onFailure(call: Call<SignIn>?, t: Throwable?) {
                val progressBar = this@SplashActivity.findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = View.GONE
                LogUtil.d("onFailure() " + t!!.localizedMessage)
                LogUtil.v("OnBoarding called from loginCall failure")
                gotoOnBoardingActivity()
            }
        })

    }

    /**
     * A null body saves nothing; a non-null body needs all four fields set, because each is passed
     * with !!.
     */
    private fun saveUserData(signin: SignIn?){
        if (signin != null) {
            StoreUtils.set(this@SplashActivity,
                    "country", signin.country!!)
            StoreUtils.set(this@SplashActivity,
                    "currency", signin.currency!!)
            StoreUtils.set(this@SplashActivity,
                    "userID", signin.userID!!)
            StoreUtils.set(this@SplashActivity,
                    "loginName", signin.userName!!)
        }
    }

    /**
     * Leaves the splash screen for onboarding without clearing the task, unlike the other routes.
     */
    fun gotoOnBoardingActivity() {
        val onBoardIntent = Intent(this@SplashActivity, OnBoardActivity::class.java)
        startActivity(onBoardIntent)
        finish()
    }

    /**
     * Tries the routes in a fixed order: notification types first, then deep-link events, then
     * showHome, then a post link, then HomeActivity. Each branch clears the task, and any
     * exception falls back to a plain HomeActivity.
     */
    fun startRequiredActivity() {
        try {
            // notificationType is null only if a notification carried a "type" key with a null
            // value; the resulting exception is caught below and leads to HomeActivity.
            if (notificationType!! == "User Traked") {
                val listIntent = Intent(this@SplashActivity, UserProfileActivity::class.java)
                listIntent.putExtra("keyUserId", userId)
                listIntent.putExtra("isNotification", true)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(listIntent)
            }
            else if (notificationType!! == "Game" && !showUpgradeDialog!!) {
                // The game id goes under the "keyUserNetwork" key, and isDeepLinking tells the
                // detail screen how it was opened.
                val gameIntent = Intent(this@SplashActivity, EarnDetailActivity::class.java)
                gameIntent.putExtra("keyUserNetwork", gameId)
                gameIntent.putExtra("isDeepLinking", true)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(gameIntent)
            }
            else if (notificationType!! == "Game" && showUpgradeDialog!!) {
                // Signed-in users whose plan does not cover the game land on HomeActivity with the
                // upgrade dialog instead of the game.
                val listIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                listIntent.putExtra("showUpgradeDialog", true)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(listIntent)
            }
            else if (notificationType!! == "Trade successful" || notificationType!! == "Crypto Change") {
                // Both notification types open the stock detail screen for the symbol and exchange
                // taken from the extras.
                val tradeIntent = Intent(this@SplashActivity, StockDetailsActivity::class.java)
                tradeIntent.putExtra("keyStock", stock)
                tradeIntent.putExtra("keyExchange", exchange)
                tradeIntent.putExtra("isNotification", true)
                tradeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                tradeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                tradeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(tradeIntent)
            }
            else if (deepLink != null && deepLink!!.getQueryParameter("deepEvent") == "game"
                    && !showUpgradeDialog!! && !showHome) {

                // Reached only for deep links with deepEvent "game" whose plan check left both
                // showUpgradeDialog and showHome false.
                val gameIntent = Intent(this@SplashActivity, EarnDetailActivity::class.java)
                gameIntent.putExtra("keyUserNetwork", deepLink!!.getQueryParameter("gameId"))
                gameIntent.putExtra("isDeepLinking", true)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(gameIntent)
            }
            else if (deepLink != null && deepLink!!.getQueryParameter("deepEvent") == "game"
                    && showUpgradeDialog!! && !showHome) {

                // Same game link, but the plan requires an upgrade; HomeActivity shows the dialog
                // instead.
                val listIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                listIntent.putExtra("showUpgradeDialog", true)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(listIntent)
            }
            else if (deepLink != null && deepLink!!.getQueryParameter("deepEvent") == "random"){

                // A "random" deep link opens HomeActivity with no extras.
                val listIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(listIntent)
                finish()

            }
            else if (showHome) {

                // Reached when the plan check set showHome on a deep link, so the game branches
                // above were skipped.
                val listIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                listIntent.putExtra("showHome", true)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                listIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(listIntent)
                finish()
            }
            else if (postLink.isNullOrEmpty().not()) {

                // The URL is read again from the launch intent's extras; it opens in whichever app
                // handles ACTION_VIEW for it.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intent.extras!!
                                .getString("postLink")))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(browserIntent)

                // On API 21 and up the task is also removed from recents, so the app does not
                // linger behind the browser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                } else {
                    finish()
                }

            }
            else {
                // No launch state matched; unlike the other branches this start adds no task
                // flags.
                LogUtil.v("No events matched")
                val listIntent = Intent(this@SplashActivity, HomeActivity::class.java)
                startActivity(listIntent)
            }
            // Runs after every branch, so the splash activity always closes once a destination
            // starts.
            finish()
        } catch (e: Exception) {
            // Any exception during routing still sends the user to HomeActivity and closes the
            // splash screen.
            e.printStackTrace()
            val homeIntent = Intent(this@SplashActivity, HomeActivity::class.java)
            startActivity(homeIntent)
            finish()
        }
    }
}

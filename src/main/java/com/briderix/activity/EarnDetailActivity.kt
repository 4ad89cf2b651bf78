/*
 * Shows one game's details and lets the user join it. The game id arrives as an intent extra. Each
 * onStart, and each swipe-to-refresh while online, earnCall fetches the game with Retrofit.
 * earnDetailResponse then fills the header, the join button state, the prize rules sheet, the
 * leaderboard and the trending-stock lists. A tap on the join button posts a join request through
 * joinGameCall, which switches the button to its joined state on success. parentLayout stays
 * hidden from the start of each fetch until a successful response arrives, so a failed load never
 * shows the previous data.
 */
package com.briderix.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Toast

import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.EarnStockAdapter
import com.briderix.adapter.GameLeaderBoardAdapter
import com.briderix.model.EarnDetailResponse
import com.briderix.model.JoinGame
import com.briderix.model.Stock
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import kotlinx.android.synthetic.main.activity_earn_detail.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Screen state is kept in plain fields, and the views come from the synthetic layout accessors.
 * Every network callback touches views directly, so it assumes the activity still has its layout
 * when the call returns.
 */
class EarnDetailActivity : AppCompatActivity() {
    private var gameLeaderBoardAdapter: GameLeaderBoardAdapter? = null
    private var stockAdapter: EarnStockAdapter? = null
    /**
     * Game id read from the "keyUserNetwork" extra. It is sent both to the detail request and to
     * the join request, and stays empty when the intent has no extras.
     */
    var id = ""
    /**
     * Tracks whether descNameView is clamped to three lines. The toggler's click handler flips it,
     * so it is never null in practice despite the nullable type.
     */
    private var isDescriptionCollapsed: Boolean? = true
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * When true, going back first restarts HomeActivity in a fresh task, because a deep-linked
     * launch may have no home screen beneath it.
     */
    private var isDeepLinking: Boolean = false;
    private var layout: Layout? = null
    /**
     * Guards the one-time ellipsis check in the global layout listener. It stays 1 until a layout
     * with at least one line has been measured, and it is 2 after that.
     */
    private var count: Int = 1

    /**
     * Reads the extras before any view work, because earnCall in onStart depends on id. It then
     * sets the fixed title texts, styles the background, wires the lists and toggler, and installs
     * the pull-to-refresh handler.
     */
    @SuppressLint("NewApi")
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_detail)

        // getStringExtra can return null when the key is absent even though extras exist.
        // Assigning that to the non-null id would throw, so the caller must always send
        // "keyUserNetwork".
        if (intent.extras != null) {
            id = intent.getStringExtra("keyUserNetwork")
            isDeepLinking = intent.getBooleanExtra("isDeepLinking", false)
        }

        val titleView: OpenSansBoldTextView = findViewById(R.id.titleView)
        titleView.text = getString(R.string.title_game)

        val descriptionView: OpenSansTextView = findViewById(R.id.descriptionView)
        descriptionView.text = getString(R.string.desc_join_now_to_compete_and_earn)

        backImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        addGradientView()
        initializeViews()
        // Refresh repeats the onStart load. Without a network it only shows a snackbar, and the
        // refresh spinner is not started, because earnCall is the only code that sets it.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    if (NetworkUtils.isConnected(this@EarnDetailActivity)) {
                        // Hides the content before the request so that a failed reload leaves an
                        // empty screen rather than stale data.
                        parentLayout.visibility = View.GONE
                        earnCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onBackPressed() {
        // In the deep-link case the home task is started and this activity finishes before the
        // default back handling also runs.
        if (isDeepLinking) {
            startHomeActivity()
        }
        super.onBackPressed()
    }

    /**
     * The killHome extra is read by HomeActivity, and its meaning is set there.
     */
    private fun startHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("killHome", true)
        // NEW_TASK together with CLEAR_TASK replaces the whole current task, so HomeActivity
        // becomes its only root. CLEAR_TOP also drops any existing copy of it above the root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Reloads on every start, including when the user returns from another screen. Joined state
     * and player counts are therefore refreshed from the server each time.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onStart() {
        super.onStart()
        try {
            if (NetworkUtils.isConnected(this)) {
                parentLayout.visibility = View.GONE
                earnCall()
            } else {
                Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initializeViews() {
        // Both lists scroll horizontally. setHasFixedSize lets RecyclerView skip re-measuring
        // itself when adapter contents change.
        gameLeaderBoardRecyclerView.setHasFixedSize(true)
        gameLeaderBoardRecyclerView.isNestedScrollingEnabled = true
        val layoutManagerLeader = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        gameLeaderBoardRecyclerView.layoutManager = layoutManagerLeader

        trendingStocksRecyclerView.setHasFixedSize(true)
        val layoutManagerStocks = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        trendingStocksRecyclerView.layoutManager = layoutManagerStocks

        // The toggler switches between the full description and a three-line clamp and relabels
        // itself to match. Its visibility is decided by the layout listener below.
        desc_toggler.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isDescriptionCollapsed!!) {
                    descNameView.maxLines = Integer.MAX_VALUE
                    isDescriptionCollapsed = false
                    desc_toggler.setText("Hide")
                } else {
                    descNameView.maxLines = 3
                    isDescriptionCollapsed = true
                    desc_toggler.setText("See more...")
                }
            }
        })

        // Decide once, after the first layout, whether the description needs the toggle
        descNameView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // A global layout listener fires on every layout pass and is never removed here,
                // so count limits the check to the first pass where the text has lines. If that
                // pass happens before the response sets the description, the decision is based on
                // whatever text the view held then.
                if (count == 1) {
                    layout = descNameView.getLayout()
                    layout?.let {
                        var lines = layout!!.getLineCount()
                        if (lines > 0) {
                            // Only the last visible line can carry an ellipsis. A count above zero
                            // means the text was cut by maxLines/ellipsize, so the toggle is
                            // shown; otherwise all of it already fits.
                            var ellipsisCount = layout!!.getEllipsisCount(lines - 1)
                            if (ellipsisCount > 0) {
                                LogUtil.d("Text is ellipsized")
                                desc_toggler.visibility = View.VISIBLE
                            } else {
                                desc_toggler.visibility = View.GONE
                            }
                            // Incremented only inside the lines>0 branch. An empty first layout
                            // therefore keeps the check armed for the next pass.
                            count++
                        }
                    }
                }
            }
        })
    }

    /**
     * Paints the coordinator layout with a three-stop top-to-bottom gradient. The last two stops
     * share a colour, so the blend happens in the upper half and the lower half is solid.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun addGradientView() {
        val colors = intArrayOf(Color.parseColor("#1361C3"), Color.parseColor("#000000"), Color.parseColor("#000000"))
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        gd.cornerRadius = 0f
        coordinatorLayout.background = gd
    }

    /**
     * Starts the async detail request for id. The response is handled on the main thread through
     * earnDetailResponse, and a failure only stops the spinner.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun earnCall() {
        LogUtil.d("*** earnCall() ***")
        // The spinner is started here rather than by the callers, so a refresh triggered while
        // offline never shows it.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#B42D1C"), Color.parseColor("#1361C3"), Color.parseColor("#A72E9F"))
        // getClient is forced non-null. A null client throws here, and the exception is caught by
        // the try in onStart or onRefresh.
        val retrofit: Retrofit = RetrofitClient2(this).getClient()!!
        val endPoints = retrofit.create<EndPoints>(EndPoints::class.java)
        val call = endPoints.earnDetailGames(id)
        call.enqueue(object : Callback<EarnDetailResponse> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<EarnDetailResponse>, response: Response<EarnDetailResponse>) {
                LogUtil.d("onResponse ()")
                try {
                    // Stopped before the body is parsed, so that an exception thrown inside
                    // earnDetailResponse still leaves the spinner off.
                    swipeRefreshLayout.isRefreshing = false
                    earnDetailResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<EarnDetailResponse>, t: Throwable) {
                try {
                    // On failure parentLayout stays GONE, as earnCall's caller left it, and only
                    // the log records the cause.
                    swipeRefreshLayout.isRefreshing = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                LogUtil.d("onFailure() " + t.localizedMessage)
            }
        })
    }

    /**
     * Maps one detail response onto the screen. Success reveals the content, a 400 closes the
     * screen, and a 401 refreshes the session and closes it.
     */
    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun earnDetailResponse(response: Response<EarnDetailResponse>) {
        // Any 2xx response reveals parentLayout, but fields are filled only for exactly 200. A 204
        // would show the layout with whatever it already held.
        if (response.isSuccessful) {
            parentLayout.visibility = View.VISIBLE
            val trendingStocks: List<Stock>?
            val earnDetailObject = response.body()

            if (response.code() == 200) {
                LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))
                try {
                    // A 200 response whose data is null closes the screen, through the else branch
                    // further down.
                    if (earnDetailObject is EarnDetailResponse) {
                        if (earnDetailObject.data != null) {
                            gameNameView.text = earnDetailObject.data!!.name
                            descNameView.text = earnDetailObject.data!!.description


                            // featureType is compared case-insensitively against three known
                            // codes. Any other value, including null, falls through to the last
                            // branch.
                            if (earnDetailObject.data!!.featureType.equals("GM_0", true)) {
                                subscriptionGameView.text = "Trial"
                                subscriptionGameView.setTextColor(Color.parseColor("#B0BEC5"))
                                gameImageView.setImageResource(R.drawable.ic_earn_trial)
                            } else if (earnDetailObject.data!!.featureType.equals("GM_1", true)) {
                                subscriptionGameView.text = "Premium"
                                subscriptionGameView.setTextColor(Color.parseColor("#FFCA28"))
                                gameImageView.setImageResource(R.drawable.ic_earn_premium)
                            } else if (earnDetailObject.data!!.featureType.equals("GM_2", true)) {
                                subscriptionGameView.text = "Basic"
                                subscriptionGameView.setTextColor(Color.parseColor("#7986CB"))
                                gameImageView.setImageResource(R.drawable.ic_earn_gifts)
                            } else  {
                                subscriptionGameView.text = "Certificate"
                                subscriptionGameView.setTextColor(Color.parseColor("#4DB6AC"))
                                gameImageView.setImageResource(R.drawable.ic_earn_certificate)
                            }

                            // Example: a duration of 7 renders as "7D".
                            durationView.text = earnDetailObject.data!!.duration.toString()+"D"


                            // League names are matched case-insensitively. A league type matching
                            // none of them leaves leagueTypeView with its previous text and
                            // background.
                            if (earnDetailObject.data!!.leagueType.equals("traders", true) || earnDetailObject.data!!.leagueType.equals("gainers", true)) {
                                leagueTypeView.setBackgroundResource(R.drawable.bg_corner_button)
                                // Example: 0 or 1 players gives "0 Player" or "1 Player", while 5
                                // gives "5 Players".
                                if (earnDetailObject.data!!.totalPlayers == 1 || earnDetailObject.data!!.totalPlayers == 0) {
                                    leagueTypeView.text = earnDetailObject.data!!.totalPlayers.toString() + " Player"
                                } else {
                                    leagueTypeView.text = earnDetailObject.data!!.totalPlayers.toString() + " Players"
                                }
                                leagueTypeView.setBackgroundResource(R.drawable.bg_corner_button)
                            } else if (earnDetailObject.data!!.leagueType.equals("Stocks", true)) {
                                leagueTypeView.setBackgroundResource(R.drawable.bg_corner_holdem)
                                leagueTypeView.alpha = 0.8f
                                leagueTypeView.text = "HOLD'EM"
                            }


                            // imageUrl must be non-null; a null value throws and ends the rest of
                            // the binding, which is caught below. When it is empty, the fallback
                            // icon is picked by league type: "traders" gets its own icon and every
                            // other type gets the hold'em icon.
                            val imageUrl: String = earnDetailObject.data!!.imageUrl!!;
                            if (earnDetailObject.data!!.imageUrl!!.isEmpty()) {
                                if (earnDetailObject.data!!.leagueType.equals("traders", true)) {
                                    profileImageView.setImageResource(R.drawable.ic_game_traders)
                                } else {
                                    profileImageView.setImageResource(R.drawable.ic_game_holdem)
                                }
                            } else {
                                AppUtils.loadImages(this, imageUrl, profileImageView)
                            }

                            // isPrivate is forced non-null. It controls whether the invitation
                            // code field is shown, and the join handlers read it again when
                            // clicked.
                            if (earnDetailObject.data!!.isPrivate!! == true) {
                                invitationCodeView.visibility = View.VISIBLE
                            } else if (earnDetailObject.data!!.isPrivate!! == false) {
                                invitationCodeView.visibility = View.GONE
                            }

                            // "Active" and "open" install identical join handlers. A private game
                            // needs non-empty invitation text before joinGameCall runs, and a
                            // public game joins with a null code.
                            if (earnDetailObject.data!!.status.equals("Active", true)) {
                                joinGameButton.text = "Join Game"
                                joinGameButton.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        if (NetworkUtils.isConnected(this@EarnDetailActivity)) {
                                            if (earnDetailObject.data!!.isPrivate!! == true) {
                                                if (!TextUtils.isEmpty(invitationCodeView.text.toString())) {
                                                    joinGameCall(invitationCodeView.text.toString())
                                                } else {
                                                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Invitation code needed to join this game", Snackbar.LENGTH_LONG).show()
                                                }
                                            } else {
                                                joinGameCall(null)
                                            }
                                        } else {
                                            Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                                        }
                                    }
                                })
                            } else if (earnDetailObject.data!!.status.equals("open", true)) {
                                joinGameButton.text = "Join Game"
                                joinGameButton.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        if (NetworkUtils.isConnected(this@EarnDetailActivity)) {
                                            if (earnDetailObject.data!!.isPrivate!! == true) {
                                                if (!TextUtils.isEmpty(invitationCodeView.text.toString())) {
                                                    joinGameCall(invitationCodeView.text.toString())
                                                } else {
                                                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), "Invitation code needed to join this game", Snackbar.LENGTH_LONG).show()
                                                }
                                            } else {
                                                joinGameCall(null)
                                            }
                                        } else {
                                            Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                                        }
                                    }
                                })
                            } else {
                                invitationCodeView.visibility = View.GONE
                                joinGameButton.text = "Closed"
                                joinGameButton.setBackgroundColor(resources.getColor(R.color.colorSecondaryText))
                                joinGameButton.isEnabled = false
                                joinGameButton.setOnClickListener(null)
                            }

                            // Runs after the status branches so that an already-joined user always
                            // sees the disabled "Joined" state, whatever the status.
                            if (earnDetailObject.data!!.hasJoined!!) {
                                invitationCodeView.visibility = View.GONE
                                joinGameButton.text = "Joined"
                                joinGameButton.setBackgroundColor(resources.getColor(R.color.colorSecondaryText))
                                joinGameButton.isEnabled = false
                                joinGameButton.setOnClickListener(null)
                            }
                            // rulesText is captured by the info icon's click handler, which shows
                            // the text later. When prizeStructure is null the icon keeps its
                            // layout default and gets no listener.
                            var rulesText: String = ""
                            if (earnDetailObject.data!!.prizeStructure != null) {
                                rulesText = earnDetailObject.data!!.prizeStructure!!
                                if (earnDetailObject.data!!.prizeStructure!!.isEmpty()) {
                                    prizeInfoImageView.visibility = View.GONE
                                } else {
                                    prizeInfoImageView.visibility = View.VISIBLE
                                    prizeInfoImageView.setImageResource(R.drawable.ic_info)
                                    prizeInfoImageView.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(view: View) {
                                            layoutInflater.inflate(R.layout.activity_bottom_sheet, null)
                                            // The sheet is looked up in the activity's own content
                                            // view. Its behaviour object is re-fetched on every
                                            // tap and stored in bottomSheetBehavior.
                                            val bottomSheetLayout = findViewById<LinearLayout>(R.id.bottomSheet)
                                            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)
                                            // Each tap toggles the sheet: it expands with the
                                            // rules text and title when not expanded, and
                                            // collapses otherwise.
                                            if (bottomSheetBehavior!!.getState() !== BottomSheetBehavior.STATE_EXPANDED) {
                                                bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_EXPANDED)
                                                // The rules string passes through
                                                // AppUtils.removeHTML twice: once converted to a
                                                // String, then again for the TextView.
                                                val newString: String = AppUtils.removeHTML(rulesText).toString()
                                                findViewById<OpenSansBoldTextView>(R.id.textView).text = AppUtils.removeHTML(newString)
                                                findViewById<OpenSansBoldTextView>(R.id.titleText).text = getString(R.string.title_game_rules)
                                            } else {
                                                bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
                                            }
                                        }
                                    })
                                }
                            }
                            // players and trendingStocks are forced non-null. An empty list shows
                            // the matching empty-state text and clears any adapter left from an
                            // earlier load.
                            if (earnDetailObject.data!!.players!!.isNotEmpty()) {
                                gameLeaderBoardAdapter = GameLeaderBoardAdapter(this@EarnDetailActivity, earnDetailObject.data!!.players!!)
                                gameLeaderBoardRecyclerView.adapter = gameLeaderBoardAdapter
                                emptyViewLeaderBoard.visibility = View.GONE
                            } else {
                                emptyViewLeaderBoard.visibility = View.VISIBLE
                                emptyViewLeaderBoard.text = getString(R.string.empty_games_list)
                                gameLeaderBoardRecyclerView.adapter = null
                            }
                            if (earnDetailObject.data!!.trendingStocks!!.isNotEmpty()) {
                                trendingStocks = earnDetailObject.data!!.trendingStocks!!
                                stockAdapter = EarnStockAdapter(this@EarnDetailActivity, trendingStocks)
                                trendingStocksRecyclerView.adapter = stockAdapter
                                emptyViewStocks.visibility = View.GONE
                            } else {
                                emptyViewStocks.visibility = View.VISIBLE
                                emptyViewStocks.text = getString(R.string.empty_trending_stocks)
                                trendingStocksRecyclerView.adapter = null
                            }


                        } else {
                            // A 200 response without data closes the screen.
                            finish()
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    e.printStackTrace()
                }
            }
        } else {
            // On a failed response the content stays hidden. Only 400 and 401 close the screen,
            // and other codes leave an empty screen with no message.
            parentLayout.visibility = View.GONE
            if (response.code() == 400) {
                LogUtil.d("EarnDetailResponse : " + Gson().toJson(response.errorBody()!!.string()))
                finish()
            } else if (response.code() == 401) {
                LogUtil.d("EarnDetailResponse : " + Gson().toJson(response.errorBody()!!.string()))
                AppUtils.refreshTheSession(this)
                finish()
            }
        }
    }

    /**
     * Posts a join for the current id with an empty list and the given invitation code, null for
     * public games. A shared progress dialog stays up until either callback runs.
     */
    private fun joinGameCall(code: String?) {
        val context = this
        // Progress is a shared instance, so hideProgress in the callbacks closes whatever dialog
        // it is currently showing.
        val progress: Progress = Progress.getInstance()
        progress.showProgress(context)
        val retrofit: Retrofit? = RetrofitClient2(context).getClient()
        val endPoints: EndPoints = retrofit!!.create(EndPoints::class.java)
        val call: Call<Any> = endPoints.joinGame(JoinGame(id, ArrayList(), code))
        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()
                if (response != null) {
                    if (response.isSuccessful()) {
                        // Only exactly 200 switches the UI. It mirrors the hasJoined branch in
                        // earnDetailResponse, so the screen looks the same as after a reload.
                        if (response.code() == 200) {
                            Toast.makeText(context, getString(R.string.success_game_join), Toast.LENGTH_LONG).show()
                            invitationCodeView.visibility = View.GONE
                            joinGameButton.text = getString(R.string.lable_joined)
                            joinGameButton.setBackgroundColor(getResources().getColor(R.color.colorSecondaryText))
                            joinGameButton.setEnabled(false)
                            joinGameButton.setOnClickListener(null)
                        }
                    } else {
                        // Error bodies for 500 and 400 are parsed as JSON of the form
                        // {"status":{"msg":...}}, and msg is shown in a snackbar. A body that
                        // isn't JSON or lacks those keys is only logged. 401 ends the session, and
                        // other codes are ignored.
                        when {
                            response.code() == 500 -> {
                                LogUtil.d("errorBody " + response)
                                val errorBody: ResponseBody = response.errorBody()!!
                                val string: String = errorBody.string()
                                try {
                                    val jObjError = JSONObject(string)
                                    val msg: String = jObjError.getJSONObject("status").getString("msg")
                                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), msg.toString(), Snackbar.LENGTH_LONG).show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            response.code() == 400 -> {
                                LogUtil.d("errorBody " + response)
                                val errorBody: ResponseBody = response.errorBody()!!
                                val string: String = errorBody.string()
                                try {
                                    val jObjError = JSONObject(string)
                                    val msg: String = jObjError.getJSONObject("status").getString("msg")
                                    Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), msg.toString(), Snackbar.LENGTH_LONG).show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            response.code() == 401 -> refreshApp()
                        }
                    }
                }
            }

            // A transport failure only dismisses the progress dialog. The button stays enabled, so
            // the user can simply try again.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                progress.hideProgress()
                LogUtil.d("onFailure() " + t.localizedMessage)
            }
        })
    }

    /**
     * Used for a 401 on join. It hands the session to AppUtils and closes this screen.
     */
    private fun refreshApp() {
        AppUtils.refreshTheSession(this@EarnDetailActivity)
        finish()
    }
}

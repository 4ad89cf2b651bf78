/*
 * Shows a global leaderboard list fetched from the server, with pull-to-refresh. onCreate wires
 * the back button, the list and the refresh gesture. onStart and each refresh gesture check
 * connectivity and then call globalLeaderBoard, which shows the spinner and enqueues the request
 * asynchronously. The callback stops the spinner and hands the response to
 * globalLeaderBoardResponse. That method binds a new adapter for a non-empty list, shows the empty
 * view for an empty one, logs a 400, and on a 401 refreshes the session and closes the screen.
 */
package com.briderix.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.LeaderBoardStocksAdapter
import com.briderix.model.LeaderBoard
import com.briderix.model.LeaderBoardResponse
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import kotlinx.android.synthetic.main.activity_leader_board.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderBoardActivity : AppCompatActivity() {

    /**
     * A new instance replaces this on every successful non-empty response; it is never updated in
     * place.
     */
    private var leaderBoardStocksAdapter: LeaderBoardStocksAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)

        initializeViews()
    }

    private fun initializeViews() {

        setTitleAndDescription()

        backImageView.setOnClickListener {
            finish()
        }

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager


        // Pull-to-refresh repeats the same connectivity check and request as onStart; when
        // offline, only the snackbar is shown.
        swipeRefreshLayout.setOnRefreshListener {
            try {
                if (NetworkUtils.isConnected(this@LeaderBoardActivity)) {
                    globalLeaderBoard()
                } else
                    Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Loading here rather than in onCreate means the list is fetched again each time the activity
     * becomes visible, for example on returning from another screen.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (NetworkUtils.isConnected(this)) {
                globalLeaderBoard()

            } else
                Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun globalLeaderBoard() {

        LogUtil.d("*** globalLeaderBoard() ***")

        val context: Context = this
        // The spinner is turned on before the request, and both onResponse and onFailure turn it
        // off.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setColorSchemeColors(
                Color.parseColor("#B42D1C"),
                Color.parseColor("#1361C3"),
                Color.parseColor("#A72E9F")
        )
        // A new client and EndPoints proxy are built on every call.
        val retrofit = RetrofitClient2(context).getClient()!!
        val endPoints = retrofit.create(EndPoints::class.java)


        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        endPoints.globleLeaderboard().enqueue(object : Callback<LeaderBoardResponse> {
            override fun onResponse(call: Call<LeaderBoardResponse>?, response: Response<LeaderBoardResponse>?) {
                LogUtil.d("onResponse ()")
                try {
                    swipeRefreshLayout.isRefreshing = false
                    // Any exception thrown while handling the response, such as a missing body, is
                    // printed and the current list is left as it was.
                    globalLeaderBoardResponse(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<LeaderBoardResponse>?, t: Throwable?) {
                try {
                    swipeRefreshLayout.isRefreshing = false
                    LogUtil.d("onFailure() " + t!!.localizedMessage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * isSuccessful covers every 2xx code, but only 200 binds data, so a 204 changes nothing on
     * screen. Codes other than 400 and 401 are ignored.
     */
    private fun globalLeaderBoardResponse(response: Response<LeaderBoardResponse>?) {

        if (response!!.isSuccessful) {
            val responseValue = response.body()
            if (response.code() == 200) {

                LogUtil.d("RAW ==  " + response.raw() + "\nResponse BODY == " + Gson().toJson(response.body()))

                // Both the body and its data are assumed non-null here; a null throws, and the
                // exception is caught in onResponse.
                val leadersBoard: List<LeaderBoard> = responseValue!!.data!!

                if (leadersBoard.isNotEmpty()) {

                    leaderBoardStocksAdapter = LeaderBoardStocksAdapter(this, leadersBoard)
                    recyclerView.adapter = leaderBoardStocksAdapter
                    emptyView.visibility = View.GONE
                } else {
                    // For an empty list, the adapter from any earlier load stays attached and the
                    // message is shown over it.
                    emptyView.visibility = View.VISIBLE
                    emptyView.text = getString(R.string.empty_no_data)
                }
            }
        } else if (response.code() == 400) {
            // errorBody().string() consumes the body stream, and toJson on a String logs it as a
            // quoted, escaped JSON string.
            LogUtil.d("LeaderBoardStocksResponse : ${Gson().toJson(response.errorBody()!!.string())}")

        } else if (response.code() == 401) {
            LogUtil.d("LeaderBoardStocksResponse : ${Gson().toJson(response.errorBody()!!.string())}")
            // On a 401 the session refresh is started with this activity as its context, and then
            // the leaderboard screen closes.
            AppUtils.refreshTheSession(this@LeaderBoardActivity)
            finish()
        }
    }

    private fun setTitleAndDescription() {
        titleView.text = getString(R.string.title_global_leader_board)
        descriptionView.text = getString(R.string.description_global_leader_board)
    }
}

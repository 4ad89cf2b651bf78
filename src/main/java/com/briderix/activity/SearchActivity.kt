/*
 * Runs a live search for people and stocks as the user types or submits in a SearchView, showing
 * the results in two separate lists. Each text change or submit calls callSearchView when the
 * device is online. callSearchView cancels the request held in searchCall before sending a new
 * one, so only the latest query's answer is expected to arrive. searchResponse swaps the empty
 * layout for the results layout and fills or hides each section with a new adapter. It brings back
 * the empty layout when both result lists are empty. The empty layout's title is rewritten on
 * every keystroke, so it always names the latest query.
 */
package com.briderix.activity

import android.app.SearchManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View
import android.widget.SearchView
import com.google.gson.Gson
import com.briderix.R
import com.briderix.adapter.SearchCompaniesAdapter
import com.briderix.adapter.SearchProfileAdapter
import com.briderix.model.SearchPeople
import com.briderix.model.SearchResponse
import com.briderix.model.Stock
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import kotlinx.android.synthetic.main.activity_search.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : AppCompatActivity() {

    /**
     * Both adapters are recreated for each successful response; when a section has no results, its
     * RecyclerView's adapter is set to null.
     */
    private var searchProfileAdapter: SearchProfileAdapter? = null
    private var searchCompaniesAdapter: SearchCompaniesAdapter? = null

    private var searchView: SearchView? = null
    /**
     * The most recent request, shared across calls to callSearchView so the next query can cancel
     * it.
     */
    private var searchCall: Call<SearchResponse>? = null

    /**
     * Carries the same API-level annotation as callSearchView, which it reaches through the query
     * listener.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)

        backImageView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The screen starts in the empty state and shows results only after the first successful
        // response.
        parentLayout.visibility = View.GONE
        searchEmptyLayout.visibility = View.VISIBLE

        //initialize search's list view
        profileRecyclerView.setHasFixedSize(true)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        profileRecyclerView.layoutManager = layoutManager
        // Nested scrolling is turned off for both lists, so they don't dispatch nested scroll
        // events to a scrolling parent.
        profileRecyclerView.isNestedScrollingEnabled = false


        companiesRecyclerView.setHasFixedSize(true)
        val companiesLayoutManager: LinearLayoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        companiesRecyclerView.layoutManager = companiesLayoutManager
        companiesRecyclerView.isNestedScrollingEnabled = false

        searchView = findViewById<SearchView>(R.id.searchView)!!
        val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Links the SearchView to this activity's searchable configuration from the SearchManager.
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Html.fromHtml turns the hint into styled text, so the font tag colors the hint instead
        // of being shown literally.
        searchView!!.queryHint = Html.fromHtml("<font color = #90A4AE>" + resources.getString(R.string.search_hint) + "</font>")

        searchView!!.setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String): Boolean {
                // Focus leaves the field before the request goes out.
                searchView!!.clearFocus()
                if(NetworkUtils.isConnected(this@SearchActivity)){
                    callSearchView(query)
                }else{
                    Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    return true
                }

                // Returning true marks the submit as handled, so the SearchView does not launch
                // its own search intent.
                return true
            }

            // Fires on every change, including an empty string when the field is cleared, so each
            // keystroke sends its own request.
            override fun onQueryTextChange(query: String): Boolean {
                if(NetworkUtils.isConnected(this@SearchActivity)){
                    callSearchView(query)
                }else{
                    Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                }


                // For a query "tes" the title becomes the error_search_title string, then a space,
                // then "tes"; it is set even when offline.
                val title = getString(R.string.error_search_title) + " " + query

                searchTitle.text = title
                searchDesc.text = getString(R.string.error_search_desc)
                // Returning false lets the SearchView apply its default handling as well.
                return false
            }

        })

    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun callSearchView(query: String){
        LogUtil.d("*** callSearchView() ***")

        // A new client and endpoint proxy are created for each query.
        val mRetrofitClient = RetrofitClient2(this@SearchActivity).client
        val  mEndpoint = mRetrofitClient!!.create(EndPoints::class.java)

        // The previous query's request is cancelled, so a late answer can't replace newer results.
        searchCall?.cancel()
        val mCall: Call<SearchResponse> = mEndpoint.search(query)
        searchCall = mCall
        mCall.enqueue(object: Callback<SearchResponse> {
            override fun onResponse(call: Call<SearchResponse>?, response: Response<SearchResponse>?) {
                LogUtil.d("onResponse ()")
                searchResponse(response!!)
            }

            override fun onFailure(call: Call<SearchResponse>?, t: Throwable?) {
                // Retrofit reports a cancelled call through onFailure, so superseded queries end
                // up here; nothing on screen changes.
                LogUtil.d("onFailure() ".plus(t!!.localizedMessage))
            }

        })
    }

    /**
     * Only a 200 response changes the screen; 400 and 401 errors are logged and leave the previous
     * results showing.
     */
    private fun searchResponse(response: Response<SearchResponse>) {

        if(response.isSuccessful) {
            val responseFromAPI = response.body()

            if(response.code() == 200) {
                LogUtil.d("RAW ==  ".plus(response.raw().toString()).plus("\nResponse BODY == ").plus(Gson().toJson(response.body())))

                searchEmptyLayout.visibility = View.GONE
                parentLayout.visibility = View.VISIBLE

                // People are copied into a new list, which is what the profile adapter receives.
                val profilesList = ArrayList<SearchPeople>()

                // Search Profiles List population..
                val peopleList = responseFromAPI!!.data!!.people!!
                if (peopleList.isNotEmpty()) {

                    profileView.visibility = View.VISIBLE
                    val profileListSize: Int = peopleList.size
                    var i: Int = 0
                    while (i < profileListSize) {
                        profilesList.add(peopleList[i])
                        i++
                    }
                    //inflate view's
                    searchProfileAdapter = SearchProfileAdapter(this@SearchActivity, profilesList)
                    profileRecyclerView!!.adapter = searchProfileAdapter
                } else {
                    profileView.visibility = View.GONE
                    // Clearing the adapter removes stale rows left over from the previous query.
                    profileRecyclerView.adapter = null
                }

                val companiesList = ArrayList<Stock>()

                // Search Companies List population..
                val stocksList = responseFromAPI!!.data!!.stocks!!
                if (stocksList.isNotEmpty()) {
                    companiesView.visibility = View.VISIBLE
                    //inflate view's
                    val stocksListSize: Int = stocksList.size
                    var i: Int = 0
                    while (i < stocksListSize) {
                        companiesList.add(stocksList[i])
                        i++
                    }
                    searchCompaniesAdapter = SearchCompaniesAdapter(this@SearchActivity, companiesList)
                    companiesRecyclerView!!.adapter = searchCompaniesAdapter
                } else {
                    companiesView.visibility = View.GONE
                    companiesRecyclerView.adapter = null
                }

                //if both profileList and companiesList are empty
                if (peopleList.isEmpty() && stocksList.isEmpty()){
                    searchEmptyLayout.visibility = View.VISIBLE
                }


            }
        }else{
            if(response.code() == 400) {
                LogUtil.d("SearchResponse : ".plus(Gson().toJson(response.errorBody()!!.string())))
            }else if(response.code() == 401) {
                LogUtil.d("SearchResponse : ".plus(Gson().toJson(response.errorBody()!!.string())))
            }
        }
    }

}

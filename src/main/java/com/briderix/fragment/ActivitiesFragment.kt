/*
 * Shows a two-tab notifications screen whose tab content lives in a child fragment container, plus
 * a server-supplied banner image above it. onViewCreated sets up the banner click handler and the
 * tabs, and places MyNotificationsFragment in the container. Each onStart calls getBannerImage.
 * That method requests the "activities" banner, stores the first image's link in bannerLink and
 * loads its url into the banner with Glide. The banner is hidden whenever the request, the parsing
 * or the image load fails. A click opens WebViewActivity only after a response has filled
 * bannerLink.
 */
package com.briderix.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.briderix.R
import com.briderix.activity.WebViewActivity
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.utils.LogUtil

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [ActivitiesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ActivitiesFragment : Fragment() {
    /**
     * Filled in onCreate from the arguments bundle, using the keys that newInstance writes.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null

  private lateinit var activityScreenBanner: ImageView
  /**
   * Stays empty until a banner response is parsed; while empty, banner clicks do nothing.
   */
  var bannerLink ="";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
            mParam2 = it.getString(ARG_PARAM2)
        }
    }


  /**
   * onStart runs after onViewCreated, so activityScreenBanner is already assigned when the
   * request's callbacks use it; the request repeats on every start.
   */
  override fun onStart() {
    super.onStart()
    getBannerImage()
  }

  override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    activityScreenBanner = view.findViewById(R.id.activity_screen_banner);
    activityScreenBanner.setOnClickListener(object: View.OnClickListener {
      override fun onClick(view: View) {
        //open link
        if(bannerLink != "") {
          val intent = Intent(getContext(), WebViewActivity::class.java)
          intent.putExtra("BannerScreen", "banner")
          intent.putExtra("page", "activities")
          intent.putExtra("link", bannerLink)
          this@ActivitiesFragment.context!!.startActivity(intent);
        }
      }
    })

        // Tab order matters: index 0 is my notifications and index 1 is network notifications,
        // matching the branches in onTabSelected.
        this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout)
                .addTab(this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout).newTab().setText(getString(R.string.my_notification)))
        this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout)
                .addTab(this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout).newTab().setText(getString(R.string.network_notification)))

        // The selection listener is registered only after the tabs are added, so the first tab's
        // initial selection does not fire it; this line fills the container for that first tab.
        childFragmentManager.beginTransaction().replace(R.id.activities_fragment_container, MyNotificationsFragment()).addToBackStack("").commit()
        this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout).setSmoothScrollingEnabled(true)
        this.view!!.findViewById<TabLayout>(R.id.activities_tab_layout)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    // Each selection replaces the container with a new fragment instance, without
                    // adding it to the back stack.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        when (tab!!.position) {
                            0 -> {
                                childFragmentManager.beginTransaction().replace(R.id.activities_fragment_container, MyNotificationsFragment()).commit()
                            }

                            1 -> {
                                childFragmentManager.beginTransaction().replace(R.id.activities_fragment_container, NetworkNotificationsFragment()).commit()
                            }
                        }
                    }

                })
    }
  companion object {
    private const val ARG_PARAM1 = "param1"
    private const val ARG_PARAM2 = "param2"

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ActivitiesFragment.
     */
    fun newInstance(param1: String, param2: String) =
      ActivitiesFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_PARAM1, param1)
          putString(ARG_PARAM2, param2)
        }
      }
  }
  private fun getBannerImage() {
    val context = this.context!!
    // The service is created anew on each call, from the host activity.
    val endPoints = RetrofitClient2(activity!!).client!!.create(EndPoints::class.java)
    endPoints.getBanner("activities").enqueue(object : Callback<JsonObject> {
      @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
      override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        LogUtil.d("onResponse ()")

        try{
          // A null response or body, a missing "data" or "image" key, or an empty array throws
          // inside this try; the catch below then hides the banner.
          val json: String = response!!.body()!!.toString()

          val data: JSONArray =  JSONObject(json).getJSONObject("data").getJSONArray("image")
          // Only the first entry of the image array is used, for both the url and the link.
          val urlImage: String = data.getJSONObject(0).getString("url")
          val link: String =  data.getJSONObject(0).getString("link")
          bannerLink = link

          Glide.with(context)
            .load(urlImage)
            .apply(RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL))
            .listener(object : RequestListener<Drawable> {
              // Returning false lets Glide continue its usual failure handling on the target after
              // the banner is hidden.
              override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                activityScreenBanner.visibility = View.GONE
                return false
              }

              override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                LogUtil.d("OnResourceReady")
                try {
                  activityScreenBanner.visibility = View.VISIBLE
                } catch (e: Exception){e.printStackTrace()}
                return false
              }
            })
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
            .into(activityScreenBanner)
        }catch (e: Exception){
          activityScreenBanner.visibility = View.GONE
          e.printStackTrace()
        }
      }

      override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
        LogUtil.d("onFailure() "+t!!.localizedMessage)
        // A network-level failure also hides the banner; bannerLink keeps any value from an
        // earlier success.
        activityScreenBanner.visibility = View.GONE
      }
    })
  }


}

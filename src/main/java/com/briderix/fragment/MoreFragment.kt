/*
 * A menu screen whose rows and icons open a web view, the subscription screen, a logout
 * confirmation dialog, a mail app or a browser. It shows two banners. bannerImageView is filled
 * from values saved in StoreUtils when the view is created. more_screen_banner is fetched from the
 * "more" banner endpoint on every onStart and becomes visible only after Glide loads it. Both
 * banner click handlers read bannerLink, which starts as the stored value and is replaced when the
 * network reply is parsed. The Fragment lifecycle runs onViewCreated before onStart, so the view
 * is ready before the request.
 */
package com.briderix.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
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
import com.briderix.activity.SubscriptionActivity
import com.briderix.activity.WebViewActivity
import com.briderix.network.EndPoints
import com.briderix.network.RetrofitClient2
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.LogUtil
import com.briderix.utils.StoreUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [MoreFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class MoreFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onViewCreated; getBannerImage and its callbacks use it, so it must be set before
     * onStart runs.
     */
    private lateinit var dematMoreScreenBanner: ImageView

    /**
     * Filled from the arguments that newInstance sets; stays null when the fragment is built
     * without arguments.
     */
    private var mParam1: String? = null
    private var mParam2: String? = null
    /**
     * The stored banner image URL read in onViewCreated; while it is blank, clicks on
     * bannerImageView do nothing.
     */
    private var bannerImage = ""
    /**
     * Shared by both banner click handlers: it first holds the stored link, then the first image's
     * link from the network reply. Internal, so other code in the module can read or set it.
     */
    internal var bannerLink = ""

    /**
     * view!! throws on a null view; ids not matched below are ignored.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.blogView -> {
                openWebViewActivity("valueBlog")
            }
            R.id.helpCenterView -> {
                openWebViewActivity("valueHelp")
            }
            R.id.premiumView -> {
                startActivity(Intent(activity!!, SubscriptionActivity::class.java))
            }
            // The dialog only asks for confirmation; nothing in this method logs the user out.
            R.id.logoutView -> {
                val alertDialogFragment = AlertDialogFragment().newInstance(
                    title = "Logout", description = "Are you sure you want to log out?", positiveButtonText = "Yes",
                    negativeButtonText = "No", from = "logoutDialog"
                )

                alertDialogFragment.show(
                    activity!!.supportFragmentManager,
                    "DashboardActivity"
                )
            }
            R.id.emailUsView -> {
                // ACTION_SENDTO with a mailto URI targets mail apps; startActivity throws
                // ActivityNotFoundException if no app can handle it.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))
                startActivity(emailIntent)
            }
            R.id.facebookView -> {
                openWebViewActivity("valueFacebook")
            }
            R.id.youtubeView -> {
                // Opened by an external app through ACTION_VIEW, unlike the facebook and twitter
                // rows, which go through WebViewActivity.
                val url = "https://www.youtube.com/channel/CHANNEL_ID"

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            R.id.twitterView -> {
                openWebViewActivity("valueTwitter")
            }
        }

    }

    /**
     * Passes the string unchanged as the "keyMore" extra to WebViewActivity.
     */
    private fun openWebViewActivity(urlAsText: String) {
        var intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("keyMore", urlAsText)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was created with its constructor instead of
        // newInstance.
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    /**
     * Runs the banner request every time the fragment starts, and that image is never cached, so
     * returning to this screen downloads it again.
     */
    override fun onStart() {
        super.onStart()
        getBannerImage()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view?.findViewById<OpenSansTextView>(R.id.versionView)!!.text = "Version: 5.1.4"
        view?.findViewById<OpenSansTextView>(R.id.versionDescView)!!.text = context!!.resources.getString(R.string.app_version_description)
        dematMoreScreenBanner = view.findViewById(R.id.more_screen_banner)
        // Ignores clicks until bannerLink is non-empty; otherwise sends the link along with the
        // BannerScreen and page extras.
        dematMoreScreenBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!bannerLink.equals("")) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("BannerScreen", "banner")
                    intent.putExtra("page", "more")
                    intent.putExtra("link", bannerLink)
                    context!!.startActivity(intent)
                }
            }
        })
        // All these views share onClick above, so each id must match one of its when branches to
        // do anything.
        view?.findViewById<OpenSansTextView>(R.id.logoutView)!!.setOnClickListener(this)
        view.findViewById<OpenSansTextView>(R.id.blogView)!!.setOnClickListener(this)
        view.findViewById<OpenSansTextView>(R.id.helpCenterView)!!.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.facebookView)!!.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.twitterView)!!.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.youtubeView)!!.setOnClickListener(this)
        view.findViewById<OpenSansTextView>(R.id.emailUsView)!!.setOnClickListener(this)
        view.findViewById<OpenSansTextView>(R.id.premiumView)!!.setOnClickListener(this)

        // The casts assume StoreUtils.get returns a String for these keys or the "" default; any
        // other type throws ClassCastException.
        bannerImage = StoreUtils.get(activity!!, "keyBannerImage", "") as String
        bannerLink = StoreUtils.get(activity!!, "keyBannerLink", "") as String

        // This stored banner keeps Glide's full disk cache, unlike more_screen_banner, which
        // bypasses every cache.
        Glide.with(activity!!)
            .load(bannerImage)
            .apply(RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(view.findViewById<ImageView>(R.id.bannerImageView))
        view.findViewById<ImageView>(R.id.bannerImageView)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The guard tests the stored image URL, while the value passed on is bannerLink,
                // which the network reply may have replaced by then.
                if(bannerImage.isNotBlank()) {
                    openWebViewActivity(bannerLink)
                }
            }
        })
    }

    /**
     * Fetches the "more" banner and loads its first image into dematMoreScreenBanner. context is
     * read once before enqueue, so the reply's Glide call uses that value. context!! and
     * activity!! throw if the fragment is detached when onStart runs.
     */
    private fun getBannerImage() {
        val context = context!!
        RetrofitClient2(activity!!).client!!.create(EndPoints::class.java).getBanner("more").enqueue(object :
            Callback<JsonObject> {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                LogUtil.d("onResponse ()")
                try {
                    // A null response or body throws inside the try and hides the banner. Example:
                    // a body of {"data":{"image":[{"url":"u","link":"l"}]}} gives imageURL u and
                    // bannerLink l, while an empty image array throws and hides it.
                    val jsonObject = JSONObject(response!!.body()!!.toString())
                    val imageArray = (jsonObject.getJSONObject("data").getJSONArray("image"))
                    val imageURL = imageArray.getJSONObject(0).getString("url")
                    // Set before the image loads, so a click can use the new link even if the
                    // image later fails.
                    bannerLink = imageArray.getJSONObject(0).getString("link")

                    // fitCenter with SIZE_ORIGINAL decodes at the source size in ARGB_8888. The
                    // later apply turns off disk and memory caching.
                    Glide.with(context)
                        .load(imageURL)
                        .apply(
                            RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL)
                        )
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                dematMoreScreenBanner.visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                LogUtil.d("OnResourceReady")

                                try {
                                    // Clears the current drawable, first with 0 and then with a
                                    // transparent color, before showing the view. The listener
                                    // runs before the target, and returning false then lets Glide
                                    // set the loaded image on the view.
                                    dematMoreScreenBanner.setImageResource(0)
                                    dematMoreScreenBanner.setImageResource(android.R.color.transparent)
                                    dematMoreScreenBanner.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                                return false
                            }
                        })
                        .apply(
                            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                        )
                        .into(dematMoreScreenBanner)

                } catch (e: Exception) {
                    // Any parse or setup error hides the banner, so a broken reply leaves no empty
                    // space on screen.
                    dematMoreScreenBanner.visibility = View.GONE
                    e.printStackTrace()
                }

            }

            override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
                LogUtil.d("onFailure() ${t!!.localizedMessage}")
                // A network failure hides the banner; bannerLink keeps whatever value it had
                // before.
                dematMoreScreenBanner.visibility = View.GONE
            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These keys are shared by newInstance and onCreate, so both must use the same strings for the
     * values to round-trip.
     */
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MoreFragment.
         */
        fun newInstance(param1: String, param2: String): MoreFragment {
            // Arguments set here survive re-creation of the fragment, and onCreate reads them
            // back.
            val fragment = MoreFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}

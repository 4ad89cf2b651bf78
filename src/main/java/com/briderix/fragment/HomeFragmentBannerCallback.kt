/*
 * Handles the Retrofit reply for the home banner. It takes the first entry of data.image from the
 * JSON body, stores its link on the fragment and has Glide load its url into the fragment's banner
 * view. The view is hidden on a network failure, or on any exception while parsing or starting the
 * load. After that, HomeFragmentBannerListener shows or hides it once Glide finishes.
 */
package com.briderix.fragment

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.briderix.utils.LogUtil
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragmentBannerCallback(
    val fragment: HomeFragment,
    private val context: Context
) : Callback<JsonObject> {

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        LogUtil.d("onResponse ()")
        try {
            // Both !! calls throw inside the try when the response or its body is null, so a
            // missing body hides the banner just like a malformed one.
            val jsonObject = JSONObject(response!!.body()!!.toString())
            val imageArray = (jsonObject.getJSONObject("data").getJSONArray("image"))
            val imageURL = imageArray.getJSONObject(0).getString("url")
            fragment.bannerLink = imageArray.getJSONObject(0).getString("link")
            Glide.with(context).load(imageURL)
                .apply(
                    RequestOptions().fitCenter().format(DecodeFormat.PREFER_ARGB_8888)
                        .override(Target.SIZE_ORIGINAL)
                ).listener(HomeFragmentBannerListener(this))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(fragment.homeScreenBannerImage)
        } catch (e: Exception) {
            fragment.homeScreenBannerImage.visibility = View.GONE
            e.printStackTrace()
        }
    }

    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
        LogUtil.d("onFailure() ${t!!.localizedMessage}")
        fragment.homeScreenBannerImage.visibility = View.GONE
    }
}

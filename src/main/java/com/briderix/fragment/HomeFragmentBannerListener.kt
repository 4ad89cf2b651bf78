/*
 * A Glide listener for the home banner. It makes the banner view visible only once the image is
 * ready, and hides it when the load fails. It reaches the view through the callback's fragment.
 */
package com.briderix.fragment

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.briderix.utils.LogUtil

class HomeFragmentBannerListener(private val callback: HomeFragmentBannerCallback) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        callback.fragment.homeScreenBannerImage.visibility = View.GONE
        // Returning false lets Glide go on with its normal failure handling on the target.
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
            callback.fragment.homeScreenBannerImage.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}

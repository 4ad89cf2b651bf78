/*
 * Builds one onboarding page per OnBoardItem for a ViewPager. instantiateItem inflates the page,
 * fills it from the item, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches pages by equality with that view, and destroyItem removes it. Each part
 * of a page is hidden when its item field is zero or empty.
 */
package com.briderix.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.view.PagerAdapter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.briderix.R
import com.briderix.model.OnBoardItem
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView

class OnBoardItemAdapter(var mContext: Context, var mItems: ArrayList<OnBoardItem>?) : PagerAdapter() {

    override fun getCount(): Int {
        // mItems must be non-null here and in instantiateItem, or the !! throws.
        return mItems!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var itemView =
            LayoutInflater.from(mContext).inflate(R.layout.onboard_item, container, false)
        val modal = mItems!![position]

        val relativeLayout = itemView.findViewById<RelativeLayout>(R.id.mainLayout)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val desTitle = itemView.findViewById<OpenSansBoldTextView>(R.id.titletextview)
        val desTextView = itemView.findViewById<OpenSansTextView>(R.id.descrptionTextview)

        // A zero resource id means no background, so mainLayout is set to GONE rather than left
        // blank.
        if (modal.bgImageId != 0) {
            // A RelativeLayout is not an ImageView, so the drawable is taken through a
            // SimpleTarget and set as the background when ready, which can be after this method
            // has returned.
            Glide.with(mContext).load(modal.bgImageId).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    relativeLayout.background = resource
                }
            })
        } else {
            relativeLayout.visibility = View.GONE
        }

        if (modal.imageID != 0)
            Glide.with(mContext).load(modal.imageID).into(imageView)
        else
            imageView.visibility = View.GONE

        if (!TextUtils.isEmpty(modal.title)) {
            desTitle.text = modal.title
        } else {
            desTitle.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(modal.description)) {
            desTextView.text = modal.description
        } else {
            desTextView.visibility = View.GONE
        }

        // The page must be added to the container here, and the same view is returned so that
        // isViewFromObject and destroyItem can identify it.
        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is always the View returned by instantiateItem, so this cast holds.
        container.removeView(`object` as View)
    }
}

/*
 * Shows a list of Activities records as cards, each with a user photo or coloured initials badge,
 * a cleaned activity sentence, a stock or sector image and a copy-trade button. onCreateViewHolder
 * inflates the row layout and ViewHolder caches its views. onBindViewHolder fills those views for
 * a position and installs click listeners that reuse values computed during binding. Profile taps
 * go through onProfileClick to UserProfileActivity, the copy button opens TradeNowActivity and the
 * stock image opens StockDetailsActivity, all started from the context held since construction.
 */
package com.briderix.adapter

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.briderix.R
import com.briderix.activity.StockDetailsActivity
import com.briderix.activity.TradeNowActivity
import com.briderix.activity.UserProfileActivity
import com.briderix.model.activities.Activities
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils

class ActivitiesAdapter(mContext: Context?, private val activitiesList: List<Activities>) :
        RecyclerView.Adapter<ActivitiesAdapter.ViewHolder>() {
  var context: Context

  init {
    // The nullable constructor argument is asserted non-null, so a null context throws when the
    // adapter is built rather than at first bind.
    this.context = mContext!!
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivitiesAdapter.ViewHolder {
    val v = LayoutInflater.from(parent.context)
        .inflate(R.layout.adapter_activities, parent, false)
    return ViewHolder(v)
  }

  override fun getItemCount(): Int {
    return activitiesList.size
  }

  //this method is binding the data on the list
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    // Both URLs are built and handed to loadStockORSectorImages together. A missing keyword,
    // exchange, stock or sector throws a NullPointerException while the row binds.
    val stockImageUrl =
            AppUtils.getStockImageUrl(activitiesList[position].keyword?.exchange!!,
                    activitiesList[position].keyword?.stock!!
            )

    val sectorImageUrl =
            AppUtils.getSectorImageUrl(activitiesList[position].keyword?.sector!!
            )

    AppUtils.loadStockORSectorImages(
            context,
            stockImageUrl,
            sectorImageUrl, holder.stockImageView!!
    )

    var srcOrdId: String? = activitiesList[position].id!!
    // Drops the first seven characters of the activity id. For example, "abcdefg123" becomes
    // "123". An id shorter than seven characters throws StringIndexOutOfBoundsException.
    srcOrdId = srcOrdId!!.substring(7)

    var srcUserId: String? = activitiesList[position].user?.id!!
    val userFullName: String = activitiesList[position].user?.name!!
    holder.userNameView!!.text = userFullName

    // removeHTML runs twice, with the string form of the first result fed into the second call.
    val sharesHtml = AppUtils.removeHTML(
        AppUtils.removeHTML(
            activitiesList[position].text!!
        ).toString()
    )
    // The text is cleaned of markup, then "Copy Trade" is removed as a regex pattern and the
    // user's name as plain text. The remainder is shown and also sent as "qty".
    var sharesCount = sharesHtml!!.replace("Copy Trade".toRegex(), "")
    // Both branches trim the text and upper-case its first character. The first branch also
    // removes every occurrence of the full name beforehand. For example, "Ann bought 5 shares"
    // with the name "Ann" becomes "bought 5 shares" and then "Bought 5 shares". Text that is empty
    // after trimming makes substring(0, 1) throw.
    if (sharesCount.contains(userFullName)) {
      sharesCount = sharesCount.replace(userFullName, "")
      sharesCount = sharesCount.trim()
      sharesCount = sharesCount.substring(0, 1)
          .toUpperCase() + sharesCount.substring(1)
    } else {
      sharesCount = sharesCount.trim()
      sharesCount = sharesCount.substring(0, 1)
          .toUpperCase() + sharesCount.substring(1)
    }
    holder.sharesTextView!!.text = sharesCount

    val profileImgUrl = activitiesList[position].user!!.profileImgUrl
    // When there is a URL, the coloured initials badge shows first and onResourceReady swaps in
    // the photo once it loads. When there is no URL, the badge is hidden, as in a new holder.
    if (profileImgUrl != null) {
      holder.profileImageView!!.visibility = View.GONE
      holder.frameLayout!!.visibility = View.VISIBLE
      // Color.parseColor throws IllegalArgumentException if colorCode cannot be parsed, so every
      // user with a photo URL needs a colour string it accepts.
      holder.imageView!!.backgroundTintList = ColorStateList.valueOf(
          Color.parseColor(activitiesList[position].user!!.colorCode))
      holder.letterFromNameView!!.text =
          AppUtils.getLettersFromName(activitiesList[position].user?.name!!
          )
    } else {
      holder.frameLayout!!.visibility = View.GONE
      holder.profileImageView!!.visibility = View.VISIBLE
    }

    //Binding profile image using Glide
    Glide.with(context)
        .load(profileImgUrl)
        .listener(
            object : RequestListener<Drawable?> {
              // Runs once the photo has loaded. It hides the badge and shows the photo view on the
              // holder captured when this row was bound.
              override fun onResourceReady(
                  resource: Drawable?,
                  model: Any?,
                  target: Target<Drawable?>?,
                  dataSource: DataSource?,
                  isFirstResource: Boolean
              ): Boolean {
                Log.d(
                    "ContentValues",
                    "OnResourceReady"
                )

                holder.frameLayout!!.visibility =
                    View.GONE
                holder.profileImageView!!.visibility =
                    View.VISIBLE
                // Returning false leaves Glide to put the drawable into profileImageView itself.
                return false
              }

              override fun onLoadFailed(
                  e: GlideException?,
                  model: Any?,
                  target: Target<Drawable?>?,
                  isFirstResource: Boolean
              ): Boolean {
                // Returning false lets Glide show the error drawable in profileImageView. With a
                // null URL Glide reports a failure, so that drawable appears in the view the else
                // branch made visible. When a real URL fails, the view stays hidden behind the
                // badge.
                return false
              }
            }
        )
        .apply(
            RequestOptions()
                .transform(RoundedCorners(50))
                .error(R.mipmap.ic_launcher_round)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        )
        .into(holder.profileImageView!!)

    // The badge and the photo open the same profile, so a tap works whichever of the two is
    // visible.
    holder.frameLayout!!.setOnClickListener {
      onProfileClick(activitiesList[position])
    }

    holder.profileImageView!!.setOnClickListener {
      onProfileClick(activitiesList[position])
    }

    // The extras reuse srcOrdId, srcUserId and sharesCount as computed for this row during
    // binding. The keyword's stock and exchange are passed as they are, even if null.
    holder.copyTradeButton!!.setOnClickListener {
      val intent = Intent(context, TradeNowActivity::class.java)
      intent.putExtra("activityName", "activities")
      intent.putExtra(
          "keyStock",
          activitiesList[position].keyword!!.stock
      )
      intent.putExtra(
          "keyExchange",
          activitiesList[position].keyword!!.exchange
      )
      intent.putExtra("srcUserId", srcUserId)
      intent.putExtra("srcOrdId", srcOrdId)
      intent.putExtra("qty", sharesCount)
      context.startActivity(intent)
    }

    holder.stockImageView!!.setOnClickListener {
      val i = Intent(context, StockDetailsActivity::class.java)
      // Unlike the copy-trade path, this path asserts exchange and stock as non-null before
      // putting them into the intent.
      i.putExtra("keyExchange", activitiesList[position].keyword!!.exchange!!)
      i.putExtra("keyStock", activitiesList[position].keyword!!.stock!!)
      context.startActivity(i)
    }
  }

  /**
   * Views are looked up once per holder. A lookup throws if the layout uses another view type for
   * its id.
   */
  inner class ViewHolder(itemView: View) :
          RecyclerView.ViewHolder(itemView) {
    var cardView: CardView? = itemView.findViewById<CardView>(R.id.cardView)
    var frameLayout: FrameLayout? = itemView.findViewById<FrameLayout>(R.id.frameLayout)
    var profileImageLayout: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.profileImageLayout)
    var userNameView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.userNameView)
    var sharesTextView: OpenSansTextView? = itemView.findViewById<OpenSansTextView>(R.id.sharesTextView)
    var profileImageView: ImageView? = itemView.findViewById<ImageView>(R.id.profileImageView)
    var stockImageView: ImageView? = itemView.findViewById<ImageView>(R.id.stockImageView)
    /**
     * This button's background tint carries the user's colour code behind the initials text.
     */
    var imageView: FloatingActionButton? = itemView.findViewById<FloatingActionButton>(R.id.imageView)
    var letterFromNameView: OpenSansBoldTextView? = itemView.findViewById<OpenSansBoldTextView>(R.id.letterFromNameView)
    var copyTradeButton: OpenSansButton? = itemView.findViewById<OpenSansButton>(R.id.copyTradeButton)
  }

  private fun onProfileClick(activity: Activities) {
    val intent = Intent(context, UserProfileActivity::class.java)
    // Kotlin's toString on a nullable value turns a null user id into the text "null" rather than
    // throwing. A null user still throws at the !! assertion.
    intent.putExtra("keyUserId", activity.user!!.id.toString())
    context.startActivity(intent)
  }
}

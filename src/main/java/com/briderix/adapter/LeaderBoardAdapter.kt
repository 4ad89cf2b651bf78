/*
 * Fills leaderboard cards in a RecyclerView from a list of LeaderBoard entries and opens a user
 * profile when a card is tapped. The ViewHolder looks up each child view once, and
 * onBindViewHolder copies the entry's name, network count, portfolio gain, optional profit, level
 * badge and avatar into those views. The avatar is a remote image loaded with Glide, or the
 * entry's initials on a button tinted with its color code when there is no image or the load
 * fails. The constructor's isDisplay flag decides for every row whether profit is shown.
 */
package com.briderix.adapter

import android.content.ContentValues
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.mikhaellopez.circularimageview.CircularImageView
import com.briderix.R
import com.briderix.activity.UserProfileActivity
import com.briderix.model.LeaderBoard
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil

/**
 * isDisplay applies to the whole list, not per entry; the list is read by position and never
 * copied or changed here.
 */
class LeaderBoardAdapter(mContext: Context?, private val leaderBoardList: List<LeaderBoard>, private val isDisplay: Boolean) : RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {

    var context: Context

    init {
        // A null context passed in throws here at construction, so the rest of the adapter can
        // treat context as non-null.
        this.context = mContext!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderBoardAdapter.ViewHolder {
        //inflate your layout and pass it to view holder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_card_user_profile, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return leaderBoardList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //bind data based on position
        val name = leaderBoardList[position].name ?: "N/A"
        holder.nameView!!.text = name

        // A missing network count falls back to "0", so the label below reads "0 Trakkers"; a
        // value of "12" gives "12 Trakkers".
        val network = leaderBoardList[position].network ?: "0"

        holder.trakkersView!!.text = "$network" + " " + "Trakkers"

        // portfolioGain, level and colorCode are required: a null in any of them throws during
        // binding.
        holder.portfolioGain!!.text = AppUtils.getChangeIconAndValue(context, leaderBoardList[position].portfolioGain!!)
        holder.portfolioGain!!.setTextColor(AppUtils.getChangeColor(leaderBoardList[position].portfolioGain!!))

        // Rows set visibility both ways, since a recycled view may still carry the state from an
        // earlier bind.
        if (isDisplay) {
            holder.profitView!!.visibility = View.VISIBLE
            holder.profitView!!.text = AppUtils.currencyFormats(leaderBoardList[position].profit.toString())
        } else {
            holder.profitView!!.visibility = View.GONE
        }

        AppUtils.loadImages(context, AppUtils.getLevelUrl(leaderBoardList[position].level!!), holder.userLevelImageView!!)

        // The URL is built before the null check, so it is only used in the branch where image is
        // non-empty.
        val imageUrl = "https://storage.example/uploads/" + leaderBoardList[position].image
        val colorCode = leaderBoardList[position].colorCode!!
        // A null or empty image shows the initials on the tinted button and hides the circular
        // profile view.
        if (leaderBoardList[position].image == null || leaderBoardList[position].image!!.isEmpty()) {
            holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
            holder.profileImageView!!.visibility = View.GONE
            holder.userImageView!!.visibility = View.VISIBLE
            // Color.parseColor throws IllegalArgumentException if colorCode is not a form it
            // accepts, such as "#RRGGBB".
            holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
        } else {
            holder.profileImageView!!.visibility = View.VISIBLE
            holder.userImageView!!.visibility = View.GONE

            context?.let {
                Glide.with(it)
                        .load(imageUrl)
                        .listener(object : RequestListener<Drawable> {
                            // On a failed load the initials fallback is drawn over the profile
                            // view. Returning false lets Glide continue its normal failure
                            // handling on the target.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
                                holder.userImageView!!.visibility = View.VISIBLE
                                holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                                LogUtil.d("Name : " + AppUtils.getLettersFromName(name))
                                return false
                            }

                            // Returning false lets Glide set the drawable on the target itself;
                            // the callback only logs.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                Log.d(ContentValues.TAG, "OnResourceReady")
                                return false
                            }
                        })
                        .apply(RequestOptions())
                        .into(holder.profileImageView!!)
            }
        }

        // The listener captures the position from this bind, so the extra carries the user id of
        // the entry bound at that time, as a string under "keyUserId".
        holder.cardView!!.setOnClickListener {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("keyUserId", leaderBoardList[position].userId.toString())
            context.startActivity(intent)
        }

    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position and each position inflates its own card.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view field is nullable but is set once in init, and onBindViewHolder dereferences
         * each one with !!, so a layout missing any of these ids fails at bind time.
         */
        var cardView: CardView? = null

        var frameLayout: FrameLayout? = null
        var nameView: OpenSansTextView? = null
        var trakkersView: OpenSansTextView? = null

        var letterFromNameView: OpenSansBoldTextView? = null
        var userImageView: FloatingActionButton? = null

        var userLevelImageView: ImageView? = null
        var profileImageView: CircularImageView? = null
        var profitView: OpenSansTextView? = null
        var portfolioGain: OpenSansTextView? = null

        /**
         * The lookups throw if the layout gives an id a different view type.
         */
        init {
            cardView = itemView.findViewById<CardView>(R.id.cardView)
            frameLayout = itemView.findViewById<FrameLayout>(R.id.frameLayout)
            nameView = itemView.findViewById<OpenSansTextView>(R.id.tv_user_profile_name)
            trakkersView = itemView.findViewById<OpenSansTextView>(R.id.tv_trakkers)
            letterFromNameView = itemView.findViewById<OpenSansBoldTextView>(R.id.tv_letters_from_name)
            userImageView = itemView.findViewById<FloatingActionButton>(R.id.iv_user_image)
            userLevelImageView = itemView.findViewById<ImageView>(R.id.iv_user_level_image)
            profileImageView = itemView.findViewById<CircularImageView>(R.id.iv_user_profile)
            profitView = itemView.findViewById<OpenSansTextView>(R.id.tv_portfolio)
            portfolioGain = itemView.findViewById<OpenSansTextView>(R.id.tv_portfolio_gain)
        }
    }

}

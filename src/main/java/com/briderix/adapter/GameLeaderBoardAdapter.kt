/*
 * Binds a list of LeaderBoard entries to inflated user-profile cards in a RecyclerView, one card
 * per entry. onBindViewHolder fills each card's name, rank and growth change, then shows either a
 * remote profile picture loaded through Glide or a tinted circle with the name's letters. The
 * ViewHolder looks up every child view once at creation, and binding only reads those cached
 * references. Tapping a card opens UserProfileActivity with that entry's user id.
 */
package com.briderix.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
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

import java.util.Random

class GameLeaderBoardAdapter(private val mContext: Context?, private val playerList: List<LeaderBoard>) :
    RecyclerView.Adapter<GameLeaderBoardAdapter.ViewHolder>() {

    /**
     * Unwraps the constructor context once, so a null context throws here at construction rather
     * than later during binding.
     */
    var context: Context = mContext!!

    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_card_user_profile, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return playerList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The "N/A" fallback also feeds the letter avatar, so a nameless entry gets its letters
        // from "N/A".
        val name = playerList[position].name ?: "N/A"
        holder.nameView!!.text = name
        // A null rank is shown as "Rank: 0".
        val rank = "Rank: ${playerList[position].rank ?: "0"}"
        holder.trakkersView!!.text = rank
        // This layout is shared with other cards, so the price and level views are hidden for
        // leaderboard rows.
        holder.priceView!!.visibility = View.GONE

        // growthPercentage must be non-null, because the !! throws during binding otherwise;
        // AppUtils turns it into both the displayed text and the text colour.
        holder.changeView!!.text =
            AppUtils.getChangeIconAndValue(context, playerList[position].growthPercentage!!)
        holder.changeView!!.setTextColor(AppUtils.getChangeColor(playerList[position].growthPercentage!!))

        val profileColors = context.resources.getIntArray(R.array.profile_color)

        holder.userLevelImageView!!.visibility = View.GONE

        val url =
            "https://storage.example/profile-images/" + playerList[position].imageUrl
        // One colour is picked at random on every bind and is shared by the letter-avatar branch
        // and the Glide failure callback, so both fallbacks use the same tint within one bind.
        val color = profileColors[Random().nextInt(profileColors.size)]

        // Both null and empty image names skip the network request and go straight to the letter
        // avatar.
        if (playerList[position].imageUrl.isNullOrEmpty()) {
            holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
            holder.profileImageView!!.visibility = View.GONE
            holder.userImageView!!.visibility = View.VISIBLE
            holder.userImageView!!.backgroundTintList =
                ColorStateList.valueOf(color)
        } else {
            holder.profileImageView!!.visibility = View.VISIBLE
            holder.userImageView!!.visibility = View.GONE
            Glide.with(context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    // On a failed load the letters and tinted button are shown as a fallback,
                    // using the name and colour captured from this bind.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
                        holder.userImageView!!.visibility = View.VISIBLE
                        holder.userImageView!!.backgroundTintList =
                            ColorStateList.valueOf(color)
                        LogUtil.d("Name : " + AppUtils.getLettersFromName(name))
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target instead of treating the failure as handled here.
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
                        // Returning false lets Glide set the loaded drawable into profileImageView
                        // as usual.
                        return false
                    }
                })
                .apply(RequestOptions())
                .into(holder.profileImageView!!)
        }

        // The listener captures the position passed to this bind and reads the user id from the
        // list when the card is tapped.
        holder.cardView!!.setOnClickListener {
            val userProfileIntent = Intent(context, UserProfileActivity::class.java)
            // UserProfileActivity receives the id as a String under the extra key "keyUserId".
            userProfileIntent.putExtra("keyUserId", playerList[position].userId.toString())
            context.startActivity(userProfileIntent)
        }
    }

    /**
     * An inner class, so it can reach adapter members. Its fields are nullable but are all
     * assigned once in init, which is why binding dereferences them with !!.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = null
        var frameLayout: FrameLayout? = null
        var nameView: OpenSansTextView? = null
        var trakkersView: OpenSansTextView? = null
        var letterFromNameView: OpenSansBoldTextView? = null
        var userImageView: FloatingActionButton? = null
        var userLevelImageView: ImageView? = null
        var profileImageView: CircularImageView? = null
        var priceView: OpenSansTextView? = null
        var changeView: OpenSansTextView? = null

        /**
         * Each lookup throws if layout_card_user_profile holds a different view type at that id.
         */
        init {
            cardView = itemView.findViewById<CardView>(R.id.cardView)
            frameLayout = itemView.findViewById<FrameLayout>(R.id.frameLayout)
            nameView = itemView.findViewById<OpenSansTextView>(R.id.nameView)
            trakkersView = itemView.findViewById<OpenSansTextView>(R.id.trakkersView)
            letterFromNameView = itemView.findViewById<OpenSansBoldTextView>(R.id.letterFromNameView)
            userImageView = itemView.findViewById<FloatingActionButton>(R.id.userImageView)
            userLevelImageView = itemView.findViewById<ImageView>(R.id.userLevelImageView)
            profileImageView =
                itemView.findViewById<CircularImageView>(R.id.profileImageView)
            priceView = itemView.findViewById<OpenSansTextView>(R.id.priceView)
            changeView = itemView.findViewById<OpenSansTextView>(R.id.changeView)
        }
    }
}

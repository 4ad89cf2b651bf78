/*
 * Binds a list of leaderboard entries into cards showing each user's name, network value,
 * portfolio gain, level badge and avatar, and opens a profile screen when a card is tapped.
 * RecyclerView calls onCreateViewHolder to inflate a card and cache its views in ViewHolder, then
 * calls onBindViewHolder for each position to fill those views from the list. The avatar is either
 * a remote photo loaded by Glide into the circular image or, when there is no photo or loading
 * fails, the name's initials over a button tinted with the entry's color code. The adapter only
 * reads the list, so getItemCount is simply its size.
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

class LeaderBoardStocksAdapter(
    mContext: Context?,
    private val leaderBoardList: List<LeaderBoard>
) :
    RecyclerView.Adapter<LeaderBoardStocksAdapter.ViewHolder>() {

    /**
     * Non-null context used for Glide, AppUtils and starting activities; passing a null context
     * throws when the adapter is constructed.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_leader_board_stocks, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return leaderBoardList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null name falls back to "N/A", and that fallback also supplies the initials shown in
        // place of a photo.
        val name: String = leaderBoardList[position].name ?: "N/A"
        holder.nameView!!.text = name

        // A null network gives a label that starts with a space, " Trakkers"; a value of 12 gives
        // "12 Trakkers".
        holder.trakkersView!!.text = (leaderBoardList[position].network ?: "") + " " + "Trakkers"

        // Both the text and its color come from portfolioGain, so a null gain throws during
        // binding instead of showing a default.
        holder.portfolioGainView!!.text =
            AppUtils.getChangeIconAndValue(context, leaderBoardList[position].portfolioGain!!)
        holder.portfolioGainView!!.setTextColor(AppUtils.getChangeColor(leaderBoardList[position].portfolioGain!!))

        // Level must be non-null; AppUtils turns it into a badge URL, and that image is loaded
        // into the level view.
        val level = leaderBoardList[position].level!!
        val levelUrl = AppUtils.getLevelUrl(level)
        AppUtils.loadImages(context, levelUrl, holder.userLevelImageView!!)

        // Built before the empty check, but it is only used in the else branch, where the image is
        // known to be non-empty.
        val imageUrl = "https://media.example/" + leaderBoardList[position].image
        // colorCode must be non-null and in a form Color.parseColor accepts, such as "#RRGGBB". It
        // is read up front, so a bad value throws even for rows whose photo would load.
        val colorCode = leaderBoardList[position].colorCode!!

        // Rows are recycled, so both branches set the visibility of both avatar views; otherwise a
        // row could keep the avatar from the entry bound before it.
        if (leaderBoardList[position].image.isNullOrEmpty()) {
            // Cancels a photo load still pending from an earlier bind, so its failure cannot
            // show that user's initials here.
            Glide.with(context).clear(holder.profileImageView!!)
            holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
            holder.profileImageView!!.visibility = View.GONE
            holder.userImageView!!.visibility = View.VISIBLE
            holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))

        } else {
            holder.profileImageView!!.visibility = View.VISIBLE
            holder.userImageView!!.visibility = View.GONE
            Glide.with(context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    // On failure the row falls back to initials on the tinted button, the same
                    // look as the no-photo branch; returning false lets Glide finish its own
                    // failure handling on the target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        holder.letterFromNameView!!.text = AppUtils.getLettersFromName(name)
                        holder.userImageView!!.visibility = View.VISIBLE
                        holder.userImageView!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))

                        LogUtil.d("Name : " + AppUtils.getLettersFromName(name))
                        return false
                    }

                    // Returning false leaves Glide to set the loaded drawable on profileImageView
                    // itself.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        Log.d(ContentValues.TAG, "OnResourceReady")
                        return false
                    }
                })
                .apply(RequestOptions())
                .into(holder.profileImageView!!)
        }

        // The listener keeps the position from bind time and looks up the user id in the list only
        // when tapped; the id is passed as a string under "keyUserId".
        holder.cardView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, UserProfileActivity::class.java)
                intent.putExtra("keyUserId", leaderBoardList[position].userId.toString())
                context.startActivity(intent)
            }
        })
    }

    /**
     * Views are looked up once per holder; a lookup throws if an id has another type in the
     * layout.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = null
        var nameView: OpenSansBoldTextView? = null
        var trakkersView: OpenSansTextView? = null
        var userImageView: FloatingActionButton? = null
        var profileImageView: CircularImageView? = null
        var letterFromNameView: OpenSansBoldTextView? = null
        var userLevelImageView: ImageView? = null
        var portfolioGainView: OpenSansTextView? = null

        init {
            cardView = itemView.findViewById<CardView>(R.id.cardView)
            nameView = itemView.findViewById<OpenSansBoldTextView>(R.id.stockUserNameView)
            trakkersView = itemView.findViewById<OpenSansTextView>(R.id.stockTrakkerInfo)
            userImageView = itemView.findViewById<FloatingActionButton>(R.id.userImageView)
            profileImageView = itemView.findViewById<CircularImageView>(R.id.profileImageView)
            letterFromNameView = itemView.findViewById<OpenSansBoldTextView>(R.id.letterFromNameView)
            userLevelImageView = itemView.findViewById<ImageView>(R.id.userLevelImageView)
            portfolioGainView = itemView.findViewById<OpenSansTextView>(R.id.portfolioGainView)
        }
    }
}

/*
 * Shows a list of Earn games as RecyclerView cards, one row per entry of earnList.
 * onCreateViewHolder inflates adapter_earn, and ViewHolder looks up its child views once per row.
 * onBindViewHolder fills those views from the Earn at the given position: picture, status dot,
 * joined tick, feature-type label and icon, name, duration and player line. It marks a row as
 * joined when its id appears in joinedGamesList. Each bind also reads the stored plan type and
 * sets a click listener that either opens EarnDetailActivity for the game or shows an
 * UpgradeFragment dialog, depending on the plan and the game's feature type.
 */
package com.briderix.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.briderix.R
import com.briderix.activity.EarnDetailActivity
import com.briderix.fragment.UpgradeFragment
import com.briderix.model.Earn
import com.briderix.model.EarnDetail
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.DateUtils
import com.briderix.utils.StoreUtils

class EarnTradersAdapter(
    mContext: Context?,
    private val earnList: List<Earn>,
    private val joinedGamesList: List<EarnDetail>
) :
    RecyclerView.Adapter<EarnTradersAdapter.ViewHolder>() {
    /**
     * The adapter keeps one non-null context, used for image loading, string lookup, the stored
     * plan read and starting screens; a null mContext throws NullPointerException here at
     * construction.
     */
    var context: Context = mContext!!
    /**
     * Each lookup is typed, so every one of these ids in adapter_earn must have the matching view
     * class, or creating the holder throws.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are filled in init and read with !! during binding, so they stay null only if an
         * id is missing from the layout.
         */
        var cardView: CardView? = null
        var statusImageView: ImageView? = null
        var playerImageView: ImageView? = null
        var parentLayout: RelativeLayout? = null
        var subscriptionImageView: ImageView? = null
        var subscriberImageView: ImageView? = null
        var subscriptionTextView: OpenSansBoldTextView? = null
        var tradesGameView: OpenSansTextView? = null
        var subscribersView: OpenSansTextView? = null
        var playersView: OpenSansTextView? = null

        init {
            cardView = itemView.findViewById<CardView>(R.id.cardView)
            statusImageView = itemView.findViewById<ImageView>(R.id.statusImageView)
            playerImageView = itemView.findViewById<ImageView>(R.id.playerImageView)
            parentLayout = itemView.findViewById<RelativeLayout>(R.id.relative_layout)
            subscriptionImageView = itemView.findViewById<ImageView>(R.id.subscriptionImageView)
            subscriberImageView = itemView.findViewById<ImageView>(R.id.subscriberImageView)
            subscriptionTextView = itemView.findViewById<OpenSansBoldTextView>(R.id.subscriptionTextView)
            tradesGameView = itemView.findViewById<OpenSansTextView>(R.id.tradesGameView)
            subscribersView = itemView.findViewById<OpenSansTextView>(R.id.subscribersView)
            playersView = itemView.findViewById<OpenSansTextView>(R.id.playersView)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the row's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_earn, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Only earnList sets the row count; joinedGamesList only decides whether a row shows the
        // tick.
        return earnList.size
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null imageUrl throws here. An empty one falls back to the bundled ic_game_traders
        // drawable, and anything else is handed to AppUtils.loadImages for the same view.
        val imageUrl = earnList[position].imageUrl!!
        if (earnList[position].imageUrl!!.isEmpty()) {
            holder.playerImageView!!.setImageResource(R.drawable.ic_game_traders)
        } else {
            AppUtils.loadImages(context, imageUrl, holder.playerImageView!!)
        }

        // Status matches ignoring case. Any unrecognised status gets the same positive dot as
        // Active. Finished rows are dimmed to 70% opacity; a recycled row starts opaque again.
        holder.parentLayout!!.setAlpha(1f)
        if (earnList[position].status.equals("Active", true)) {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_positive)
        } else if (earnList[position].status.equals("Open", true)) {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_neutral)
        } else if (earnList[position].status.equals("Finish", true)) {
            holder.parentLayout!!.setAlpha(0.7f)
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_negative)
        } else {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_positive)
        }


        // The ids of every joined game are collected again on each bind, and then the row's id is
        // looked up in that list. With an empty joinedGamesList, isJoined stays false. A joined
        // detail with a null id throws. For example, joined ids a and b with a row id of b shows
        // the tick.
        var isJoined = false
        if (joinedGamesList.isNotEmpty()) {
            val joinedGameIds = java.util.ArrayList<String>()
            for (detail in this.joinedGamesList) {
                joinedGameIds.add(detail.id!!)

            }
            isJoined = joinedGameIds.contains(earnList[position].id)

        }
        if (isJoined) {
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_done)
            holder.subscriptionImageView!!.setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE keeps the icon's space so the row layout does not shift, and it also
            // clears a tick left over from a recycled row.
            holder.subscriptionImageView!!.setVisibility(View.INVISIBLE)
        }
        // Feature type decides the label and icon, ignoring case: GM_0 gets trial, GM_1 premium
        // and GM_2 basic. Any other value, GM_3 included, gets the certificate label and icon.
        if (earnList[position].featureType.equals("GM_0", true)) {
            holder.subscribersView!!.setText(context.getString(R.string.label_trail_subscribers))
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_trial)
        } else if (earnList[position].featureType.equals("GM_1", true)) {
            holder.subscribersView!!.setText(context.getString(R.string.label_premium_subscribers))
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_premium)
        } else if (earnList[position].featureType.equals("GM_2", true)) {
            holder.subscribersView!!.setText(context.getString(R.string.label_basic_subscribers))
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_gifts)
        } else {
            holder.subscribersView!!.setText(context.getString(R.string.label_certificate_subscribers))
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_certificate)
        }

        // A null name shows as empty text rather than the word null.
        holder.subscriptionTextView!!.setText(earnList[position].name.orEmpty())
        // A duration of 7 gives "7D Traders game".
        holder.tradesGameView!!.setText("${earnList[position].duration}D Traders game")
        // The text from DateUtils.compareDates for the start and end times is joined to the player
        // count. A count of 12 ends the line with " . 12 Players".
        val playerStr =
            DateUtils.compareDates(earnList[position].startTs, earnList[position].endTs) + " . " + earnList[position].playerCount + " Players"
        holder.playersView!!.setText(playerStr)


        // The plan type is read once per bind and captured by the listener, so a plan change
        // reaches a row only when it is bound again. The cast throws if the stored value is not a
        // String.
        val subscriptionType = StoreUtils.get(context, "keyPlanTypeName", "type") as String

        // Opens the game details when the plan covers the game's feature type, otherwise offers an upgrade
        holder.cardView!!.setOnClickListener {

            // The plan name matches ignoring case, but feature types below must match exactly,
            // case included. TRIAL opens only GM_0 games, BASIC opens GM_0 and GM_2, and PREMIUM
            // opens GM_0 to GM_2. For example, a BASIC plan tapping a GM_1 card gets the upgrade
            // dialog.
            if (subscriptionType.equals("TRIAL", true)) {

                when {
                    earnList[position].featureType == "GM_0" -> {
                        // The detail screen receives the game id under the extra key
                        // keyUserNetwork.
                        val intent = Intent(context, EarnDetailActivity::class.java)
                        intent.putExtra("keyUserNetwork", earnList[position].id)
                        context.startActivity(intent)
                    }
                    else -> {
                        // The upgrade dialog goes through the activity's support fragment manager
                        // with the tag fragmentDialog. This cast throws ClassCastException when
                        // the adapter was given a context that is not a FragmentActivity.
                        val manager = (context as FragmentActivity).supportFragmentManager
                        val dialogFragment = UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        )
                        dialogFragment.show(
                            manager,
                            "fragmentDialog"
                        )
                    }
                }
            } else if (subscriptionType.equals("BASIC", true)) {
                when {
                    earnList[position].featureType == "GM_0" || earnList[position].featureType == "GM_2" -> {
                        val intent = Intent(context, EarnDetailActivity::class.java)
                        intent.putExtra("keyUserNetwork", earnList[position].id)
                        context.startActivity(intent)
                    }
                    else -> {
                        val manager = (context as FragmentActivity).supportFragmentManager
                        val dialogFragment = UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        )
                        dialogFragment.show(
                            manager,
                            "fragmentDialog"
                        )
                    }
                }
            } else if (subscriptionType.equals("PREMIUM", true)) {
                when {
                    earnList[position].featureType == "GM_0"
                            || earnList[position].featureType == "GM_1"
                            || earnList[position].featureType == "GM_2" -> {
                        val intent = Intent(context, EarnDetailActivity::class.java)
                        intent.putExtra("keyUserNetwork", earnList[position].id)
                        context.startActivity(intent)
                    }
                    else -> {
                        val manager = (context as FragmentActivity).supportFragmentManager
                        val dialogFragment = UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        )
                        dialogFragment.show(
                            manager,
                            "fragmentDialog"
                        )
                    }
                }
            } else {
                // Any other plan value, whether an unlisted name or anything else StoreUtils
                // returned, opens GM_0 to GM_3. Only feature types outside those four lead to the
                // upgrade dialog.
                when {
                    earnList[position].featureType == "GM_0"
                            || earnList[position].featureType == "GM_1"
                            || earnList[position].featureType == "GM_2"
                            || earnList[position].featureType == "GM_3" -> {
                        val intent = Intent(context, EarnDetailActivity::class.java)
                        intent.putExtra("keyUserNetwork", earnList[position].id)
                        context.startActivity(intent)
                    }
                    else -> {
                        val manager = (context as FragmentActivity).supportFragmentManager
                        val dialogFragment = UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        )
                        dialogFragment.show(
                            manager,
                            "fragmentDialog"
                        )
                    }
                }
            }
        }
    }
}

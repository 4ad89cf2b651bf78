/*
 * Shows a list of Earn games in a RecyclerView, with one card per entry of earnList, inflated from
 * adapter_earn. onBindViewHolder reads one Earn and uses it to pick the status icons, the
 * feature-type label and the text lines. It then checks joinedGamesList by id to mark games the
 * user has already joined. A card tap compares the plan type read through StoreUtils with the
 * game's feature type. When the plan covers that type, the tap opens EarnDetailActivity with the
 * game id; otherwise it shows an UpgradeFragment dialog, which needs the held context to be a
 * FragmentActivity.
 */
package com.briderix.adapter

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

/**
 * earnList drives both the rows and their count, while joinedGamesList only marks rows whose id
 * matches. The adapter keeps the given lists and never observes them, so the owner must call a
 * notify method after changing either one.
 */
class EarnStocksAdapter(
    mContext: Context?,
    private val earnList: List<Earn>,
    private val joinedGamesList: List<EarnDetail>
) : RecyclerView.Adapter<EarnStocksAdapter.ViewHolder>() {

    /**
     * The non-null assertion makes construction throw when no context is passed. This one context
     * loads images, resolves strings and starts activities, and the click handlers cast it for the
     * dialog.
     */
    var context: Context = mContext!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarnStocksAdapter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
        // still lets the layout params from adapter_earn apply.
        val view = inflater.inflate(R.layout.adapter_earn, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count comes from earnList alone; joinedGamesList may be shorter, longer or empty
        // without changing it.
        return earnList.size
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: EarnStocksAdapter.ViewHolder, position: Int) {
        // The URL is built before the empty check, so a null imageUrl throws here. An empty
        // imageUrl falls back to the holdem drawable, and the built URL goes unused.
        val s3Url = "https://s3-ap-southeast-1.amazonaws.com/ti-newt-staging/${earnList[position].imageUrl!!}"
        if (earnList[position].imageUrl!! == "") {
            holder.playerImageView!!.setImageResource(R.drawable.ic_game_holdem)
        } else {
            AppUtils.loadImages(context, s3Url, holder.playerImageView!!)
        }

        // Recycled holders may still carry the faded look of a finished game
        holder.parentLayout?.alpha = 1f
        // Status matching ignores case. Active and Open differ only in the circle colour, and both
        // offer the add icon on blue. Finish fades the card to 0.7 and shows a lock. Any other
        // status keeps a positive circle but shows the lock.
        if (earnList[position].status.equals("Active", ignoreCase = true)) {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_positive)
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_add)
            holder.subscriptionImageView!!.setBackgroundResource(R.drawable.bg_earn_circle_blue)
        } else if (earnList[position].status.equals("Open", ignoreCase = true)) {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_neutral)
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_add)
            holder.subscriptionImageView!!.setBackgroundResource(R.drawable.bg_earn_circle_blue)
        } else if (earnList[position].status.equals("Finish", ignoreCase = true)) {
            holder.parentLayout!!.setAlpha(0.7f)
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_negative)
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_locks)
            holder.subscriptionImageView!!.setBackgroundResource(R.drawable.bg_earn_circle)
        } else {
            holder.statusImageView!!.setImageResource(R.drawable.ic_circle_positive)
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_locks)
            holder.subscriptionImageView!!.setBackgroundResource(R.drawable.bg_earn_circle)
        }

        // A joined game replaces the subscription icon set above with a done mark on blue, even
        // for a Finish game, whose faded alpha stays. For example, with joined ids [4, 9], a row
        // with id 9 gets the done icon, while a row with id 5 keeps its status icon.
        var isJoinedContest = false
        if (joinedGamesList.isNotEmpty()) {
            // The id list is rebuilt on every bind, and a joined entry with a null id throws here.
            val idList = joinedGamesList.map { data -> data.id!! }
            isJoinedContest = idList.contains(earnList[position].id)
        }

        if (isJoinedContest) {
            holder.subscriptionImageView!!.setImageResource(R.drawable.ic_done)
            holder.subscriptionImageView!!.setBackgroundResource(R.drawable.bg_earn_circle_blue)
        }

        // The feature type picks the label and icon, ignoring case: GM_0 gives trial, GM_1 premium
        // and GM_2 basic. Anything else, including GM_3 or an unknown value, gives certificate.
        if (earnList[position].featureType.equals("GM_0", ignoreCase = true)) {
            holder.subscribersView!!.text = context.getString(R.string.label_trail_subscribers)
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_trial)
        } else if (earnList[position].featureType.equals("GM_1", ignoreCase = true)) {
            holder.subscribersView!!.text = context.getString(R.string.label_premium_subscribers)
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_premium)
        } else if (earnList[position].featureType.equals("GM_2", ignoreCase = true)) {
            holder.subscribersView!!.text = context.getString(R.string.label_basic_subscribers)
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_gifts)
        } else {
            holder.subscribersView!!.text = context.getString(R.string.label_certificate_subscribers)
            holder.subscriberImageView!!.setImageResource(R.drawable.ic_earn_certificate)
        }


        holder.subscriptionTextView!!.text = earnList[position].name ?: ""
        // With a duration of 5 this reads "5D Holdem game". The players line joins the DateUtils
        // result for the start and end times with the player count, separated by " . ".
        holder.tradesGameView!!.text = "${earnList[position].duration}D Holdem game"
        holder.playersView!!.text = "${DateUtils.compareDates(
            earnList[position].startTs,
            earnList[position].endTs
        )} . ${earnList[position].playerCount} Players"

        // The plan type is read once per bind, not once per tap. The cast to String means a stored
        // value of another type throws while binding.
        val subscriptionType =
            StoreUtils.get(context, "keyPlanTypeName", "type") as String
        // Each plan unlocks a set of feature types; the rest prompt an upgrade
        holder.cardView!!.setOnClickListener {
            // Plan names match ignoring case, but the feature types in each when are compared
            // exactly, unlike the label choice above. TRIAL opens only GM_0, BASIC adds GM_2,
            // PREMIUM adds GM_1, and any other plan value also opens GM_3. Every other feature
            // type shows the upgrade dialog.
            if (subscriptionType.equals("TRIAL", true)) {
                when (earnList[position].featureType) {
                    "GM_0" -> {
                        // The detail screen receives the game id as the keyUserNetwork extra; the
                        // same extra is built in all four plan branches.
                        context.startActivity(
                            Intent(context, EarnDetailActivity::class.java).apply {
                                putExtra(
                                    "keyUserNetwork",
                                    earnList[position].id
                                )
                            })
                    }
                    else -> {
                        // This cast requires the adapter's context to be a FragmentActivity. The
                        // dialog is shown with the tag fragmentDialog.
                        UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        ).show((context as FragmentActivity).supportFragmentManager, "fragmentDialog")
                    }
                }
            } else if (subscriptionType.equals("BASIC", true)) {
                when (earnList[position].featureType) {
                    "GM_0", "GM_2" -> {
                        context.startActivity(
                            Intent(context, EarnDetailActivity::class.java).apply {
                                putExtra(
                                    "keyUserNetwork",
                                    earnList[position].id
                                )
                            })
                    }
                    else -> {
                        UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        ).show((context as FragmentActivity).supportFragmentManager, "fragmentDialog")
                    }
                }
            } else if (subscriptionType.equals("PREMIUM", true)) {
                when (earnList[position].featureType) {
                    "GM_0", "GM_1", "GM_2" -> {
                        context.startActivity(
                            Intent(context, EarnDetailActivity::class.java).apply {
                                putExtra(
                                    "keyUserNetwork",
                                    earnList[position].id
                                )
                            })
                    }
                    else -> {
                        UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        ).show((context as FragmentActivity).supportFragmentManager, "fragmentDialog")
                    }
                }
            } else {
                // Any plan value other than TRIAL, BASIC or PREMIUM lands in this branch, which
                // opens all four known feature types.
                when (earnList[position].featureType) {
                    "GM_0", "GM_1", "GM_2", "GM_3" -> {
                        context.startActivity(
                            Intent(context, EarnDetailActivity::class.java).apply {
                                putExtra(
                                    "keyUserNetwork",
                                    earnList[position].id
                                )
                            })
                    }
                    else -> {
                        UpgradeFragment.newInstance(
                            "Title",
                            "Desc Subscription",
                            "Got It"
                        ).show((context as FragmentActivity).supportFragmentManager, "fragmentDialog")
                    }
                }
            }
        }


    }

    /**
     * Views are looked up once per holder. The fields are nullable, yet init always sets them, and
     * a lookup throws if an id in adapter_earn has a different view type.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cardView: CardView? = null
        var statusImageView: ImageView? = null
        var playerImageView: ImageView? = null
        /**
         * parentLayout is the view whose alpha marks a finished game, which is why
         * onBindViewHolder resets it to 1 before choosing the status.
         */
        var parentLayout: RelativeLayout? = null
        var subscriptionImageView: ImageView? = null
        var subscriberImageView: ImageView? = null
        var subscriptionTextView: OpenSansBoldTextView? = null
        var tradesGameView: OpenSansTextView? = null
        var subscribersView: OpenSansTextView? = null
        var playersView: OpenSansTextView? = null

        init {
            cardView = itemView.findViewById(R.id.cardView)
            statusImageView = itemView.findViewById(R.id.statusImageView)
            playerImageView = itemView.findViewById(R.id.playerImageView)
            parentLayout = itemView.findViewById(R.id.parentLayout)
            subscriptionImageView = itemView.findViewById(R.id.subscriptionImageView)
            subscriberImageView = itemView.findViewById(R.id.subscriberImageView)
            subscriptionTextView = itemView.findViewById(R.id.subscriptionTextView)
            tradesGameView = itemView.findViewById(R.id.tradesGameView)
            subscribersView = itemView.findViewById(R.id.subscribersView)
            playersView = itemView.findViewById(R.id.playersView)
        }
    }

}

/*
 * Fills a portfolio screen from values stored through StoreUtils: the name, level, overall gain,
 * color code, image name and plan name are read after the view exists and written into the header
 * views. Three tabs switch child fragments in one container. The profile picture comes from Glide,
 * using a fixed base URL plus the stored image name. When no image name is stored, or the load
 * fails, the name's letters on a color-tinted view are shown instead. The swipe-refresh spinner is
 * turned on before loading and turned off by whichever branch finishes, including the Glide
 * callbacks; a pull to refresh repeats only the name and picture part.
 */
package com.briderix.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.briderix.R
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils
import com.briderix.utils.StoreUtils
import kotlinx.android.synthetic.main.fragment_portfolio.*

/**
 * A simple [Fragment] subclass.
 * Use the [PortfolioFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PortfolioFragment : Fragment() {
    // Copied from the arguments in onCreate; stays null when the fragment was created without
    // arguments or the key is absent.
    private var mParam1: String? = null
    private var mParam2: String? = null

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Puts both strings in the arguments Bundle, which the framework keeps with the fragment,
         * so onCreate can read them back even after the fragment is recreated.
         */
        fun newInstance(param1: String, param2: String): PortfolioFragment {
            val fragment = PortfolioFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check is needed because a fragment built with the plain constructor has no
        // arguments; the params then stay null.
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    // Passing false for attachToRoot leaves attaching the view to the fragment manager while still
    // using the container's layout params.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_portfolio, container, false)
    }

    // Needed because addGradientView sets a View background through a setter that exists only from
    // API 16.
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Captured once with a non-null assertion and reused by the refresh listener. The other
        // reads call getActivity()!! again when they run, so they require the fragment to still be
        // attached at that moment.
        val activity = getActivity()!!

        addGradientView()

        // A refresh re-reads only the name, image name and color code; level, gain and plan keep
        // what was shown at creation.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (NetworkUtils.isConnected(getActivity()!!)) {
                    val name = StoreUtils.get(activity, "userFullName", "N/A") as String
                    val imageUrl = StoreUtils.get(getActivity()!!, "userImage", "") as String
                    val colorCode = StoreUtils.get(getActivity()!!, "userColorCode", "") as String

                    // For an empty image name this is just the base URL, but that case never
                    // reaches Glide because of the check below.
                    val UserImageUrl = "https://s3-ap-southeast-1.amazonaws.com/example-bucket/" + imageUrl

                    userNameView.text = name

                    if (imageUrl.isEmpty()) {

                        letterFromNameView.text = AppUtils.getLettersFromName(name)

                        profileImageView.visibility = View.GONE
                        userImageView.visibility = View.VISIBLE
                        StoreUtils.set(activity, "userColorCode", colorCode)
                        // Requires the stored color code to be a string Color.parseColor accepts,
                        // for example a # followed by six hex digits; an empty value makes it
                        // throw IllegalArgumentException.
                        userImageView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                        swipeRefreshLayout.isRefreshing = false

                    } else {
                        profileImageView.visibility = View.VISIBLE
                        userImageView.visibility = View.GONE

                        Glide.with(activity)
                                .load(UserImageUrl)
                                .listener(object : RequestListener<Drawable> {
                                    // Falls back to the letters view when the picture cannot be
                                    // loaded. Returning false lets Glide go on with its own
                                    // failure handling for the target.
                                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                        // Any exception while updating the views is caught and
                                        // printed, so it does not propagate out of the Glide
                                        // callback.
                                        try {
                                            letterFromNameView.visibility = View.VISIBLE
                                            profileImageView.visibility = View.GONE
                                            letterFromNameView.text = AppUtils.getLettersFromName(name)
                                            userImageView.visibility = View.VISIBLE
                                            userImageView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                                            LogUtil.d("Name : " + AppUtils.getLettersFromName(name))
                                            swipeRefreshLayout.isRefreshing = false
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }

                                        return false
                                    }

                                    // Returning false lets Glide put the loaded drawable into
                                    // profileImageView after this runs.
                                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                                        LogUtil.d("OnResourceReady")
                                        try {
                                            userImageView.visibility = View.GONE
                                            letterFromNameView.visibility = View.GONE
                                            profileImageView.visibility = View.VISIBLE
                                            swipeRefreshLayout.isRefreshing = false
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }

                                        return false
                                    }

                                })
                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                .into(profileImageView)
                    }
                } else {
                    // Without a connection the spinner is stopped and only a short snackbar is
                    // shown; no stored profile values are read.
                    swipeRefreshLayout.isRefreshing = false
                    Snackbar.make(coordinatorLayout, getString(R.string.error_no_network), Snackbar.LENGTH_SHORT).show()
                }
            }
        })
        // Setting the flag in code does not call onRefresh, so the spinner only shows while the
        // first load below runs. Each branch turns it off again.
        swipeRefreshLayout.isRefreshing = true

        val name = StoreUtils.get(activity, "userFullName", "N/A") as String
        // AppUtils.getLevelUrl needs an int, so the stored level must be an integer string; toInt
        // throws NumberFormatException on anything else, including the "N/A" default.
        val level = StoreUtils.get(activity, "userLevel", "N/A") as String
        val overAllGain_rounded = StoreUtils.get(getActivity()!!, "roundedOverallGain", "N/A") as String

        AppUtils.loadImages(activity, AppUtils.getLevelUrl(level.toInt()), userLevelImageView)

        // Requires a parseable color code; the "N/A" default would make parseColor throw. The
        // no-image branch below sets this tint again from the same key.
        userImageView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(StoreUtils.get(activity, "userColorCode", "N/A") as String))

        // With a stored gain of "12.5" this shows "  12.5 %".
        roundedOverallGainView.text = "  " + overAllGain_rounded + " %"
        changeView.text = AppUtils.getChangeArrow(activity, overAllGain_rounded.toDouble())
        changeView.setBackgroundResource(AppUtils.getChangeBGIcon(overAllGain_rounded.toDouble()))

        val UserImage = StoreUtils.get(getActivity()!!, "userImage", "") as String
        val colorCode = StoreUtils.get(getActivity()!!, "userColorCode", "") as String

        val UserImageUrl = "https://s3-ap-southeast-1.amazonaws.com/example-bucket/" + UserImage

        userNameView.text = name

        // An empty image name means no picture is stored, so the letters view is shown and the
        // spinner stops at once without a network request.
        if (UserImage.isEmpty()) {

            letterFromNameView.text = AppUtils.getLettersFromName(name)

            profileImageView.visibility = View.GONE
            userImageView.visibility = View.VISIBLE
            StoreUtils.set(activity, "userColorCode", colorCode)
            userImageView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
            swipeRefreshLayout.isRefreshing = false

        } else {
            profileImageView.visibility = View.VISIBLE
            userImageView.visibility = View.GONE

            // Disk caching NONE together with skipMemoryCache(true) makes every load fetch the
            // image again, so a new picture stored under the same name shows up. The listener
            // below updates the views before Glide sets the target.
            Glide.with(activity)
                    .load(UserImageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            try {
                                letterFromNameView.visibility = View.VISIBLE
                                profileImageView.visibility = View.GONE
                                letterFromNameView.text = AppUtils.getLettersFromName(name)
                                userImageView.visibility = View.VISIBLE
                                userImageView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                                LogUtil.d("Name : " + AppUtils.getLettersFromName(name))

                                swipeRefreshLayout.isRefreshing = false
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                            LogUtil.d("OnResourceReady")
                            try {
                                userImageView.visibility = View.GONE
                                letterFromNameView.visibility = View.GONE
                                profileImageView.visibility = View.VISIBLE
                                swipeRefreshLayout.isRefreshing = false
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                            return false
                        }

                    })
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(profileImageView)
        }

        val planName = StoreUtils.get(getActivity()!!, "keyPlanTypeName", "") as String

        subscriptionNameView.text = planName

        // Matching ignores case, so "Trial" and "TRIAL" both pick the trial icon. An empty or
        // unknown plan name falls through to the certificate icon.
        if (planName.equals("trial", true)) {
            subscriptionIconView.setImageResource(R.drawable.ic_earn_trial)
        } else if (planName.equals("basic", true)) {
            subscriptionIconView.setImageResource(R.drawable.ic_earn_gifts)
        } else if (planName.equals("premium", true)) {
            subscriptionIconView.setImageResource(R.drawable.ic_earn_premium)
        } else {
            subscriptionIconView.setImageResource(R.drawable.ic_earn_certificate)
        }

        // The order in which the tabs are added sets positions 0, 1 and 2, which onTabSelected
        // maps to child fragments.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_portfolio_holdings)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_historical_holdings)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_all_orders)))
        // The first tab added is selected right away, before the listener below exists, so the
        // holdings fragment has to be shown here. Only this first transaction is added to the back
        // stack.
        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, PortfolioHoldingsFragment()).addToBackStack("").commit()

        tabLayout.isSmoothScrollingEnabled = true
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Reselecting the current tab does nothing, so the shown child fragment is not
            // reloaded.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Each selection creates a new child fragment and replaces the container without
            // adding to the back stack. Any position other than 0 to 2 leaves the container
            // unchanged.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, PortfolioHoldingsFragment()).commit()
                    }
                    1 -> {
                        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, HistoricalHoldingsFragment()).commit()
                    }
                    2 -> {
                        childFragmentManager.beginTransaction().replace(R.id.fragmentContainer, AllOrdersFragment()).commit()
                    }
                }
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Sets a vertical gradient as the coordinator layout's background.
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun addGradientView() {

        // GradientDrawable spaces the three colors evenly from top to bottom. Because the last two
        // are identical, the lower half of the background is one flat color.
        val colors = intArrayOf(Color.parseColor("#912379"),
                Color.parseColor("#000000"),
                Color.parseColor("#000000"))

        // Create GradientDrawable
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        // Set corner radius
        drawable.cornerRadius = 0F
        // Assigning background calls View.setBackground, which exists only from API 16; that is
        // why this method carries the RequiresApi annotation.
        coordinatorLayout.background = drawable
    }
}

/*
 * Hosts the main screen: a bottom navigation bar whose tabs each set the shared header text and
 * swap a new fragment into fragmentContainer. onCreate reads launch extras that decide between
 * opening on the earn tab with a dialog flag or on the home tab, with an optional error snackbar.
 * It also subscribes the device to a marketing topic until a stored flag records success. Dialog
 * results come back through onProceed as action strings, which either sign the user out to
 * SignInActivity or leave the app.
 */
package com.briderix.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.briderix.R
import com.briderix.fragment.ActivitiesFragment
import com.briderix.fragment.AlertDialogFragment
import com.briderix.fragment.EarnFragment
import com.briderix.fragment.HomeFragment
import com.briderix.fragment.MoreFragment
import com.briderix.fragment.PortfolioFragment
import com.briderix.listener.OnProceedListener
import com.briderix.ui.OpenSansBoldTextView
import com.briderix.ui.OpenSansTextView
import com.briderix.utils.AppUtils
import com.briderix.utils.LogUtil
import com.briderix.utils.StoreUtils
import io.fabric.sdk.android.Fabric

class HomeActivity : AppCompatActivity(), OnProceedListener {

    /**
     * Read from the showHome extra only when showUpgradeDialog is absent; when true, onCreate
     * shows the something_went_wrong snackbar.
     */
    private var showHome: Boolean = false

    /**
     * True only if the launching intent carries showUpgradeDialog=true. It wins over showHome,
     * since the else-if skips showHome when both keys are present.
     */
    var showUpgradeDialog: Boolean = false


    /**
     * Each known tab sets the header, replaces the fragment with a new instance and returns true
     * so the bar marks it selected. An unknown id returns false and leaves the selection as it
     * was.
     */
    private val mOnNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {

            when (item.itemId) {
                R.id.navigation_home -> {
                    val titleText = getString(R.string.title_home)
                    val descriptionText = getString(R.string.description_home)
                    setTitleAndDescriptionText(titleText, descriptionText)
                    addFragment(HomeFragment(), "")
                    return true
                }

                R.id.navigation_activities -> {
                    val titleText = getString(R.string.title_activities)
                    val descriptionText = getString(R.string.description_activities)
                    setTitleAndDescriptionText(titleText, descriptionText)
                    addFragment(ActivitiesFragment(), "")
                    return true
                }
                R.id.navigation_portfolio -> {
                    val titleText = getString(R.string.title_portfolio)
                    val descriptionText = getString(R.string.description_portfolio)
                    setTitleAndDescriptionText(titleText, descriptionText)
                    addFragment(PortfolioFragment(), "")
                    return true
                }
                R.id.navigation_more -> {
                    val titleText = getString(R.string.title_more)
                    val descriptionText = getString(R.string.description_more)
                    setTitleAndDescriptionText(titleText, descriptionText)
                    addFragment(MoreFragment(), "")
                    return true
                }
                R.id.navigation_earn -> {
                    val titleText = getString(R.string.title_earn)
                    val descriptionText = getString(R.string.description_earn)
                    setTitleAndDescriptionText(titleText, descriptionText)
                    addFragment(EarnFragment(), "")
                    return true
                }


            }

            return false
        }
    }

    /**
     * With a reselected listener registered, tapping the current tab goes here instead of the
     * selection listener, and the empty when does nothing, so the shown fragment is kept.
     */
    private val mOnNavigationItemReSelectedListener = object : BottomNavigationView.OnNavigationItemReselectedListener {

        override fun onNavigationItemReselected(item: MenuItem) {
            when (item.itemId) {
            }
        }
    }

    override fun onStart() {
        super.onStart()

    }

    /**
     * data is not read here, and an action string matching neither branch does nothing.
     */
    override fun onProceed(action: String, data: Any) {
        when(action) {
            "logoutDialog" -> {

            // Clearing isSignIn comes before the switch, so the stored state already says signed
            // out. NEW_TASK with CLEAR_TOP removes activities above any existing SignInActivity
            // before this one finishes.
            StoreUtils.set(this@HomeActivity, "isSignIn", false)
            val i = Intent(this@HomeActivity, SignInActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            finish()
        }

        "exitDialog" -> {
                AppUtils.gotoHomeScreen(this@HomeActivity)
            finish()
            }
        }
    }

    /**
     * Runs on every tab change. It also shows the search icon and sets a new click listener that
     * replaces the earlier one, opening SearchActivity.
     */
    private fun setTitleAndDescriptionText(titleText: String, descriptionText: String) {
        val titleView = findViewById<OpenSansBoldTextView>(R.id.titleView)
        titleView.text = titleText
        val descriptionView = findViewById<OpenSansTextView>(R.id.descriptionView)
        descriptionView.text = descriptionText
        val searchImageView = findViewById<ImageView>(R.id.searchImageView)
        searchImageView.visibility =  View.VISIBLE
        findViewById<ImageView>(R.id.searchImageView).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(this@HomeActivity,SearchActivity::class.java))
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // Holds "none" when never set, "no" after a failed topic subscription and "yes" after
        // success. The cast throws if a non-String was stored under this key.
        val userSubscribed = StoreUtils.get(this, "UserSubscribed", "none") as String
        var container = findViewById<RelativeLayout>(R.id.container)

            // Read before the tab setup below, which branches on these two flags.
            if (intent.extras != null && intent.extras!!.containsKey("showUpgradeDialog")) {
                showUpgradeDialog = intent.extras!!.getBoolean("showUpgradeDialog", false)

            } else if (intent.extras != null && intent.extras!!.containsKey("showHome")) {
                showHome = intent.extras!!.getBoolean("showHome", false)
            }

            Fabric.with(this, Crashlytics())

        if (userSubscribed == "no" || userSubscribed == "none") {
            // Runs only while the flag isn't "yes". The listener stores the result later, so a
            // failed subscription is tried again on the next onCreate.
            FirebaseMessaging.getInstance().subscribeToTopic("marketing-notification")
                    .addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            if (task.isSuccessful) {
                                StoreUtils.set(this@HomeActivity, "UserSubscribed", "yes")
                            } else {
                                StoreUtils.set(this@HomeActivity, "UserSubscribed", "no")
                            }
                        }
                    })
        }

        // The shared header's back arrow is hidden on this screen.
        findViewById<ImageView>(R.id.backImageView).visibility = View.GONE
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemReselectedListener(mOnNavigationItemReSelectedListener)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).shouldDelayChildPressedState()
        // Runs after both listeners are attached, so the item refresh inside it happens with the
        // final listeners in place.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).disableShiftMode()

        if (showHome) {
            Snackbar.make(container, getString(R.string.something_went_wrong),Snackbar.LENGTH_LONG).show()
        }
        // The fragment is added directly here rather than through a tab tap, so the earn item is
        // found by id and checked by hand; otherwise the bar would show its default item as
        // selected.
        if (showUpgradeDialog) {
            val titleText = getString(R.string.title_earn)
            val descriptionText = getString(R.string.description_earn)
            setTitleAndDescriptionText(titleText, descriptionText)
            addFragment(EarnFragment(), "", true)
            val menu = findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu
            val size = menu.size()
            for (i in 0 until size) {
                val item = menu.getItem(i)
                if (item.getItemId() == R.id.navigation_earn) {
                    item.setChecked(true)
                }
            }
        } else {
            // Without the upgrade flag, the home header and HomeFragment are shown.
            val titleText = getString(R.string.title_home)
            val descriptionText = getString(R.string.description_home)
            setTitleAndDescriptionText(titleText, descriptionText)
            addFragment(HomeFragment(), "")
        }

    }

    override fun onPause() {
        super.onPause()

    }

    // Turns off the menu view's private shifting mode through reflection
    @SuppressLint("RestrictedApi")
    private fun BottomNavigationView.disableShiftMode() {
        // Relies on the first child being the menu view; any other child type makes the cast throw
        // before the try block.
        val menuView = getChildAt(0) as BottomNavigationMenuView
        try {
            val shiftingMode = menuView::class.java.getDeclaredField("mShiftingMode")
            // Access is turned back off right after the single write.
            shiftingMode.isAccessible = true
            shiftingMode.setBoolean(menuView, false)
            shiftingMode.isAccessible = false
            // Each item view re-applies its own checked state after the mode change.
            for (i in 0 until menuView.childCount) {
                val menuItemView = menuView.getChildAt(i) as BottomNavigationItemView
                val itemData = menuItemView.itemData
                menuItemView.setChecked(itemData.isChecked)
            }
        } catch (e: NoSuchFieldException) {
            // If the support library has no such field, only a log line is written and the bar
            // keeps its shifting behaviour.
            LogUtil.e("Unable to get shift mode field $e")
        } catch (e: IllegalStateException) {
            LogUtil.e("Unable to change value of shift mode $e")
        }
    }

    /**
     * Replaces whatever fragment is in fragmentContainer and adds no back-stack entry, so a back
     * press reaches onBackPressed instead of stepping through tabs. showDialog goes into the
     * arguments only when true, so for false the fragment finds the key absent.
     */
    private fun addFragment(fragment: Fragment, fragmentTag: String, showDialog: Boolean = false) {

        if (showDialog) {
            val bundle = Bundle()
            bundle.putBoolean("showDialog", showDialog)
            fragment.arguments = bundle
        }

        var fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentContainer, fragment)
        // commit() schedules the change and does not apply it at once.
        fragmentTransaction.commit()
    }

    /**
     * Replaces the default finish with a confirmation dialog created with the action "exitDialog",
     * which onProceed handles.
     */
    override fun onBackPressed() {
        AlertDialogFragment().newInstance("Exit", "Are you sure you want to exit?", "Yes", "No",
                "exitDialog").show(supportFragmentManager, "DashboardActivity")
    }

}

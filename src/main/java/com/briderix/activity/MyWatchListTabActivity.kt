/*
 * Hosts two tabs, watchlist stocks and portfolio holdings, that share one fragment container and
 * one header. Selecting a tab sets the header title and description, then swaps a newly created
 * fragment into the container. The first tab is set up by hand in onCreate, before the listener
 * exists.
 */
package com.briderix.activity

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import com.briderix.R
import com.briderix.fragment.PortfolioHoldingsFragment
import com.briderix.fragment.WatchStocksListFragment

import kotlinx.android.synthetic.main.activity_my_watch_list_tab.*

class MyWatchListTabActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_watch_list_tab)
        backImageView.setOnClickListener {
            finish()
        }
        // The order of these calls fixes tab positions 0 and 1, which the when in onTabSelected
        // relies on.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_watchlist_stocks)))
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.title_portfolio_holdings)))
        // The listener is attached only after the tabs are added, so the first tab's automatic
        // selection is never reported to it. This line and the next set the initial state
        // directly.
        setTitleAndDescription(getString(R.string.title_watchlist_stocks), getString(R.string.description_watchlist_stocks))
        replaceFragment(WatchStocksListFragment())

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Each selection builds a new fragment, so switching back reloads that tab rather
                // than restoring its earlier state.
                when (tab!!.position) {
                    0 -> {
                        setTitleAndDescription(getString(R.string.title_watchlist_stocks), getString(R.string.description_watchlist_stocks))

                        replaceFragment(WatchStocksListFragment())

                    }
                    1 -> {
                        setTitleAndDescription(getString(R.string.title_portfolio_holdings), getString(R.string.description_portfolio_holdings))

                        replaceFragment(PortfolioHoldingsFragment())
                    }
                }
            }

            // Reselecting the current tab keeps the fragment that is already shown.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }

    // replace removes whatever fragment is in the container. Nothing is added to the back stack,
    // so Back closes the activity instead of stepping through earlier tabs.
    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentContainer, fragment)
        fragmentTransaction.commit()
    }

    // Called for the initial tab and on each selection so that the header matches the fragment
    // being shown.
    fun setTitleAndDescription(title: String, description: String) {
        titleView.text = title
        descriptionView.text = description
    }

}

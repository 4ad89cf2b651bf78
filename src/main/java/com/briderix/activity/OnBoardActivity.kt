/*
 * Runs a four-page onboarding carousel. Parallel resource arrays become OnBoardItem models, an
 * OnBoardItemAdapter feeds them to a ViewPager, and a row of dot images mirrors the selected page.
 * A Timer moves the pager forward every five seconds by posting to the UI thread, and onDestroy
 * cancels it. Setup order matters: items are loaded before the adapter is built, and the dots are
 * built from the adapter's count only after it is attached. Two clickable views lead on to sign-up
 * or sign-in.
 */
package com.briderix.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.briderix.R
import com.briderix.adapter.OnBoardItemAdapter
import com.briderix.model.OnBoardItem
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansTextView
import java.util.Timer
import java.util.TimerTask

class OnBoardActivity: AppCompatActivity() {
    private var startButtonView: OpenSansButton?=null
    private var signInView: OpenSansTextView?=null
    var onBoardPager: ViewPager?=null
    private var viewPagerCountDots: LinearLayout? = null
    /**
     * Filled by setUiPageViewController with one view per page. It is lateinit, so it must be set
     * before onPageSelected reads it, which holds because it is built inside onCreate before any
     * page change can happen.
     */
    private lateinit var dots: Array<ImageView>
    /**
     * Copies the adapter's count so the page listener can loop over every dot without going back
     * to the adapter.
     */
    private var dotsCount: Int =0
    private var onBoardItemAdapter : OnBoardItemAdapter? = null
    /**
     * Filled once by loadData and then handed to the adapter as its data.
     */
    private val onBoardItems = java.util.ArrayList<OnBoardItem>()
    /**
     * Held as a field so that onDestroy can cancel the scheduled task.
     */
    private var timer: Timer?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_on_board)
        initializeViews()
        attachListeners()

    }
    private fun initializeViews(){
        onBoardPager=findViewById(R.id.onBoardPager)
        viewPagerCountDots = findViewById<LinearLayout>(R.id.viewPagerCountDots)
        signInView=findViewById(R.id.signInView)
        startButtonView=findViewById(R.id.startButton)
        // Must run before the adapter is created, since the adapter is given this list.
        loadData()
        onBoardItemAdapter= OnBoardItemAdapter(this, onBoardItems)
        onBoardPager!!.adapter=onBoardItemAdapter
        onBoardPager!!.currentItem=0
        onBoardPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        val text =  getString(R.string.label_ask_sign_in)
        val spannable =  SpannableString(text)
        // Colours and bolds the label from character index 18 to its end, so the label string
        // needs at least 18 characters or setSpan throws.
        spannable.setSpan(ForegroundColorSpan(Color.WHITE), 18, spannable.length, 0)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 18, spannable.length, 0)
        signInView!!.text=spannable
        // Runs after the adapter is attached because the dot count is read from it.
        setUiPageViewController()
        // Advance the pager to the next page every 5 seconds
        val timerTask = object : TimerTask(){
            override fun run() {
                // TimerTask runs on the Timer's own background thread, so the page change is
                // posted to the pager's UI-thread queue rather than set directly.
                onBoardPager!!.post(object: Runnable{
                    override fun run() {
                        // On the last page, for example index 3 of 4, asking for index 4 leaves
                        // ViewPager on index 3, so the automatic advance stops there rather than
                        // wrapping.
                        onBoardPager!!.currentItem=onBoardPager!!.currentItem + 1
                    }
                })
            }
        }
        timer= Timer()
        // First run comes after 5000 ms, then every 5000 ms after that.
        timer!!.schedule(timerTask,5000,5000)
    }

    override fun onDestroy() {
        // The timer thread would otherwise keep running and hold this screen after it is gone.
        timer?.cancel()
        super.onDestroy()
    }
    private fun attachListeners(){
        // Neither listener calls finish, so this screen stays beneath the sign-up or sign-in
        // screen.
        startButtonView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                val intent= Intent(this@OnBoardActivity, SignUpActivity::class.java)
                startActivity(intent)
            }
        })
        signInView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                val intent= Intent(this@OnBoardActivity, SignInActivity::class.java)
                startActivity(intent)
            }
        })
    }
    fun loadData(){
        val title = intArrayOf(R.string.label_empty, R.string.title_screen2, R.string.title_screen3, R.string.title_screen4)
        val description = intArrayOf(R.string.label_empty, R.string.description2, R.string.description3, R.string.description4)
        val imgId = intArrayOf(0, R.drawable.img_onboard_2, R.drawable.img_onboard_3, R.drawable.img_onboard_4)
        val bgImgId = intArrayOf(R.drawable.img_onboard_bg_1, R.drawable.img_onboard_bg_2, R.drawable.img_onboard_bg_2, R.drawable.img_onboard_bg_2)

        // All four arrays are read with the same index, so each must be at least as long as imgId.
        // The first page gets image ID 0, while the other pages get a foreground drawable.
        for (i in imgId.indices) {
            val item = OnBoardItem()
            item.imageID = imgId[i]
            item.title = resources.getString(title[i])
            item.description = resources.getString(description[i])
            item.bgImageId = bgImgId[i]
            onBoardItems.add(item)
        }

    }

    private fun setUiPageViewController() {

        dotsCount = onBoardItemAdapter!!.count
        // The array is created with null slots and cast, and the loop below fills every slot
        // before any is read.
        dots = arrayOfNulls<ImageView>(dotsCount) as Array<ImageView>

        for (i in 0 until dotsCount) {
            dots[i] = ImageView(this)
            dots[i]!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dots_non_selected))

            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            // The margins are in pixels: 8 on the left and right of every dot.
            params.setMargins(8, 0, 8, 0)

            viewPagerCountDots!!.addView(dots[i], params)
        }

        // Highlights the first dot to match the currentItem of 0 set earlier.
        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.dots_selected))
    }
    private val viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object: ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Resets every dot and then highlights the chosen one. For example, selecting position 2
        // leaves dots 0, 1 and 3 unselected and dot 2 selected.
        override fun onPageSelected(position: Int) {
            for (i in 0 until dotsCount) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(this@OnBoardActivity, R.drawable.dots_non_selected))
            }
            dots[position].setImageDrawable(ContextCompat.getDrawable(this@OnBoardActivity, R.drawable.dots_selected))
        }
    }

}

/*
 * Opens one web page in a WebView and shows its address as the title. The address comes from the
 * intent extras and is chosen once, in onCreate.
 */
package com.briderix.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.briderix.R
import com.briderix.app.Constants
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * The in-app browser. A banner sends its "link"; the More screen sends a "value…" token under
 * "keyMore", or a link itself.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        backImageView.setOnClickListener { finish() }

        // A "banner" marker takes the "link" extra. Otherwise a known KEY_MORE token maps to its
        // constant address, and any other value, null included, is used as the address itself.
        val url = if (intent.getStringExtra(Constants.BANNER_SCREEN) == "banner") {
            intent.getStringExtra("link")
        } else when (val more = intent.getStringExtra(Constants.KEY_MORE)) {
            Constants.VALUE_BLOG -> Constants.BLOG_URL
            Constants.VALUE_HELP -> Constants.HELP_URL
            Constants.VALUE_FACEBOOK -> Constants.FACEBOOK_URL
            Constants.VALUE_TWITTER -> Constants.TWITTER_URL
            else -> more
        }
        titleView.text = url

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The progress bar is hidden when the first page finishes and is not shown again.
                progressBar.visibility = View.GONE
            }
        }
        // With no address the WebView loads nothing and the title stays empty.
        url?.let { webView.loadUrl(it) }
    }
}

/*
 * Shows a web page whose URL arrives as an intent extra, and closes at once when that extra is
 * absent. onCreate binds the views and hooks MobMediaWebView callbacks to the title, progress bar
 * and loading overlay before it starts the load. The lifecycle methods forward resume, pause and
 * destroy to the web view.
 */
package com.lantarel.mob.basic.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.lantarel.mob.basic.R
import com.lantarel.mob.basic.widget.MobMediaWebView

class MobMediaLandingPageActivity: Activity() {

    companion object {

        /**
         * Intent extra key under which the caller passes the URL to load.
         */
        const val EXTRA_WEB_URL = "AOne_Mob_Media_Web_Url"

    }

    private var backButton: ImageView? = null

    private var titleView: TextView? = null

    private var progressBar: ProgressBar? = null

    private var webView: MobMediaWebView? = null

    private var loadingLayout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mob_media_activity_web_view)

        backButton = findViewById(R.id.iv_web_back)
        backButton?.setOnClickListener { onBackClicked(it) }

        titleView = findViewById(R.id.tv_web_title)
        progressBar = findViewById(R.id.pb_web_progress)
        webView = findViewById(R.id.web_container)
        loadingLayout = findViewById(R.id.rl_web_loading)

        // Empty titles are ignored, so the title text set by the layout stays until a real page
        // title arrives.
        webView?.setOnReceivedTitle {
            if (it.isNotEmpty()) titleView?.text = it
        }
        webView?.setOnProgressChanged {
            progressBar?.progress = it
        }
        webView?.setOnWebPageStarted {
            if (loadingLayout?.visibility != View.VISIBLE) loadingLayout?.visibility = View.VISIBLE
        }
        webView?.setOnWebPageFinished {
            loadingLayout?.visibility = View.INVISIBLE
        }

        val webUrl = intent.getStringExtra(EXTRA_WEB_URL)
        if (webUrl == null) {
            finish()
        } else {
            webView?.loadUrl(webUrl)
        }
    }

    override fun onResume() {
        super.onResume()

        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()

        webView?.onPause()
    }

    override fun onDestroy() {
        webView?.destroy()

        super.onDestroy()
    }

    /**
     * The on-screen back button always closes the page, unlike the system back key, which first
     * steps back through the web history.
     */
    private fun onBackClicked(v: View) {
        finish()
    }

    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

}

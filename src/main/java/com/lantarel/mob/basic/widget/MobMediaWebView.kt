/*
 * Wraps WebView for landing pages. init turns on JavaScript and DOM storage and installs its own
 * WebViewClient and WebChromeClient. Their overrides run the default behaviour first and then pass
 * the URL, title or progress to whichever of four callbacks has been set. Null URLs and titles
 * reach the callbacks as empty strings. Replacing webViewClient or webChromeClient from outside
 * would drop these forwards.
 */
package com.lantarel.mob.basic.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The landing page's WebView: loads pages inside itself and hands the title, the progress and the
 * start and finish of each page to the hooks its page sets.
 */
@SuppressLint("SetJavaScriptEnabled")
class MobMediaWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    /**
     * Each hook stays null until its setter is called, and passing null to a setter turns that
     * event off again.
     */
    private var onReceivedTitle: ((String) -> Unit)? = null
    private var onProgressChanged: ((Int) -> Unit)? = null
    private var onWebPageStarted: ((String) -> Unit)? = null
    private var onWebPageFinished: ((String) -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                onWebPageStarted?.invoke(url.orEmpty())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onWebPageFinished?.invoke(url.orEmpty())
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                onReceivedTitle?.invoke(title.orEmpty())
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100 as the WebChromeClient reports it.
                onProgressChanged?.invoke(newProgress)
            }
        }
    }

    fun setOnReceivedTitle(callback: ((String) -> Unit)?) {
        onReceivedTitle = callback
    }

    fun setOnProgressChanged(callback: ((Int) -> Unit)?) {
        onProgressChanged = callback
    }

    fun setOnWebPageStarted(callback: ((String) -> Unit)?) {
        onWebPageStarted = callback
    }

    fun setOnWebPageFinished(callback: ((String) -> Unit)?) {
        onWebPageFinished = callback
    }
}

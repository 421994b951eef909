/*
 * Shows one url in a WebView with JavaScript and DOM storage on, a progress bar that follows each
 * page load, and back navigation through the view's own history before the activity closes.
 */
package com.quavazo.mynews360

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * A web page inside the app: the url of extra MyNewsApp.WEB_VIEW_URL.
 * Links open in the same view; back goes back through the pages visited.
 */
class WebViewActivity : MyNewsActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_view_activity)

        val progressBar = findViewById<ProgressBar>(R.id.pbProgressBar)
        webView = findViewById<WebView>(R.id.wvWebView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Shows the bar when any page starts and hides it when it finishes, including pages
        // reached through links.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }

        val url = intent.getStringExtra(MyNewsApp.WEB_VIEW_URL)
        if (!url.isNullOrBlank()) {
            webView.loadUrl(url)
        } else {
            // With no url no page loads, so onPageFinished would never fire to hide the bar.
            progressBar.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // webView is assigned in onCreate, so it is set by the time back can be pressed.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}

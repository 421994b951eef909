/*
 * Loads the portal's puzzles page into a WebView, building the URL from the portal's formatted URL
 * and the puzzles path. Back presses step through the page's history first and leave the screen
 * only when no history is left.
 */
package com.quavazo.mynews360

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quavazo.mynews360.logic.App360
import com.quavazo.mynews360.logic.Utils

/**
 * The publisher's puzzles: the portal's puzzles page (<portal url>puzzles/) in a web view.
 */
class PuzzleActivity : MyNewsActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_puzzle)

        webView = findViewById<WebView>(R.id.puzzleWV)
        // JavaScript and DOM storage are turned on for the page. A plain WebViewClient keeps link
        // taps inside this WebView instead of handing them to a browser.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(Utils.combinePaths(true, App360.getUrlFormatted(), PUZZLES_PATH))
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val PUZZLES_PATH = "puzzles"
    }
}

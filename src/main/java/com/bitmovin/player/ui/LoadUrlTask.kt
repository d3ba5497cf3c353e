/*
 * Runnable that loads the given URL into its WebView when it runs.
 */
package com.bitmovin.player.ui

import android.webkit.WebView

class LoadUrlTask(private val webView: WebView, private val url: String) : Runnable {
    override fun run() {
        webView.loadUrl(url)
    }
}

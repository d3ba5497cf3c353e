/*
 * Runnable that shows the WebView, or hides it with GONE so it takes no layout space.
 */
package com.bitmovin.player.ui

import android.view.View
import android.webkit.WebView

class VisibilityTask(private val webView: WebView, private val visible: Boolean) : Runnable {
    override fun run() {
        webView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

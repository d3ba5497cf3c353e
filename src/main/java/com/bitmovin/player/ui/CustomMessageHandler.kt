package com.bitmovin.player.ui

import android.webkit.WebView

/**
 * Links the player UI page with the app: the page reaches [javascriptInterface] under the name
 * "BMPCustomMessageHandler", and the handler keeps the web view of the page it is bound to.
 */
open class CustomMessageHandler(val javascriptInterface: Any?) {
    private var webView: WebView? = null

    fun setWebView(webView: WebView) {
        this.webView = webView
    }
}

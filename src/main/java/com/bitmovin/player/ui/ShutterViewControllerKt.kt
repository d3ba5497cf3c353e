/*
 * Toggles view visibility on the view's message queue, skipping the post when the view already has
 * the target state.
 */
package com.bitmovin.player.ui

import android.view.View

internal fun hideView(view: View) {
    if (view.visibility == View.INVISIBLE) {
        return
    }
    view.post {
        view.visibility = View.INVISIBLE
    }
}

internal fun showView(view: View) {
    if (view.visibility == View.VISIBLE) {
        return
    }
    view.post {
        view.visibility = View.VISIBLE
    }
}

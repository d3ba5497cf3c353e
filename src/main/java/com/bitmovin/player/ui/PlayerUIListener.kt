/*
 * Receives layout sizes and readiness from the player UI page.
 */
package com.bitmovin.player.ui

interface PlayerUIListener {
    fun setUiSizes(head: Double, bottom: Double)
    fun uiReady()
}

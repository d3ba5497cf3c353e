/*
 * Ad subtype that declares no members of its own.
 */
package com.bitmovin.player.model.advertising

interface OverlayAd: Ad

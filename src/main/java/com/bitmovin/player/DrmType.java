/*
 * Lists the DRM systems, each serialized by Gson as its lowercase name.
 */
package com.bitmovin.player;

public enum DrmType {
  @com.google.gson.annotations.SerializedName("widevine")
  Widevine,
  @com.google.gson.annotations.SerializedName("playready")
  Playready,
  @com.google.gson.annotations.SerializedName("clearkey")
  Clearkey;
}

/*
 * Declares an ad playback service with a lifecycle. It covers play and pause control, volume and
 * mute, time and buffer queries, whether an ad is active, scheduling and skipping ad items, and
 * the view group that hosts ad video.
 */
package com.bitmovin.player.ads;

import android.view.ViewGroup;

import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface AdService extends Lifecycle {
  void play();

  void pause();

  boolean isPlaying();

  boolean isPaused();

  void setVolume(int volume);
  int getVolume();

  void mute();
  void unmute();
  boolean isMuted();

  double getCurrentTime();

  double getDuration();

  double getAudioBufferLength();

  double getVideoBufferLength();

  boolean isAd();

  void scheduleAd(AdItem adItem);

  void skipAd();

  void setAdViewGroup(ViewGroup viewGroup);
}

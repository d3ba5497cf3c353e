/*
 * Translates the player's own playback events into calls on a set of registered ad-playback
 * callbacks. The constructor builds one listener per event type, plus a QuartileTracker for time
 * changes, and registers them all on this player; each listener passes its event on to every
 * callback in adCallbacks. Two flags are shared between the listeners: firstPlay decides between
 * onStart and onResume and is set again by loadSource, while playbackFinished makes onEnded fire
 * once per source, whichever of the finished or unloaded events comes first, and is cleared when a
 * source starts loading.
 */
package com.bitmovin.player;

import android.content.Context;

import com.bitmovin.player.api.event.data.ErrorEvent;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SourceUnloadedEvent;
import com.bitmovin.player.api.event.listener.OnErrorListener;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSourceUnloadedListener;
import com.bitmovin.player.api.event.listener.OnTimeChangedListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.ads.AdPlaybackListener;

import java.util.HashSet;
import java.util.Set;

public final class AdCallbackPlayer extends BitmovinPlayer {
  /**
   * A HashSet, so adding the same callback twice registers it only once; the QuartileTracker holds
   * this same set, so callbacks added later are seen by it too.
   */
  private final Set<AdPlaybackListener> adCallbacks;
  /**
   * Set by whichever of the playback-finished or source-unloaded events arrives first, and cleared
   * on source load, so each source reports onEnded at most once.
   */
  private boolean playbackFinished;
  // True until the first play event after a source has been loaded
  private boolean firstPlay;
  private final OnPlayingListener playingListener;
  private final OnPlayListener playListener;
  private final OnPlaybackFinishedListener playbackFinishedListener;
  private final OnSourceUnloadedListener sourceUnloadedListener;
  private final OnSourceLoadListener sourceLoadListener;
  private final OnSourceLoadedListener sourceLoadedListener;
  private final OnPausedListener pausedListener;
  private final OnErrorListener errorListener;
  private final OnTimeChangedListener timeChangedListener;

  public AdCallbackPlayer(final Context context) {
    super(context, new PlayerConfiguration(), false);

    adCallbacks = new HashSet();
    firstPlay = true;
    playingListener = new OnPlayingListener() {
      @Override
      public final void onPlaying(PlayingEvent event) {
        for (AdPlaybackListener listener : adCallbacks) {
          listener.onPlaying(event.getTime());
        }
      }
    };
    playListener = new OnPlayListener() {
      @Override
      public final void onPlay(PlayEvent event) {
        for (AdPlaybackListener listener : adCallbacks) {
          // Tested inside the loop but cleared only after it, so every callback gets the same kind
          // of notification for one play event.
          if (firstPlay) {
            listener.onStart();
          } else {
            listener.onResume(event.getTime());
          }
        }
        // Cleared even when no callbacks are registered, so a callback added after the first play
        // of a source gets onResume rather than onStart.
        firstPlay = false;
      }
    };
    playbackFinishedListener = new OnPlaybackFinishedListener() {
      @Override
      public final void onPlaybackFinished(PlaybackFinishedEvent event) {
        if (playbackFinished) return;
        playbackFinished = true;

        for (AdPlaybackListener cb : adCallbacks) {
          cb.onEnded();
        }
      }
    };
    sourceUnloadedListener = new OnSourceUnloadedListener() {
      @Override
      public final void onSourceUnloaded(SourceUnloadedEvent event) {
        // Same guard as the finished listener: unloading a source that already ended does not
        // report onEnded a second time.
        if (playbackFinished) return;
        playbackFinished = true;

        for (AdPlaybackListener cb : adCallbacks) {
          cb.onEnded();
        }
      }
    };
    sourceLoadListener = new OnSourceLoadListener() {
      @Override
      public final void onSourceLoad(SourceLoadEvent event) {
        // Sets up the end guard again for the next source.
        playbackFinished = false;
      }
    };
    sourceLoadedListener = new OnSourceLoadedListener() {
      @Override
      public final void onSourceLoaded(SourceLoadedEvent event) {
        for (AdPlaybackListener cb : adCallbacks) {
          cb.onLoaded();
        }
      }
    };
    pausedListener = new OnPausedListener() {
      @Override
      public final void onPaused(PausedEvent event) {
        for (AdPlaybackListener listener : adCallbacks) {
          listener.onPause(event.getTime());
        }
      }
    };
    errorListener = new OnErrorListener() {
      @Override
      public final void onError(ErrorEvent event) {
        notifyAdsError();
      }
    };
    // Takes the callback set and method references rather than values, so the current time and
    // duration are read fresh at each time-changed event.
    timeChangedListener = new QuartileTracker(adCallbacks, AdCallbackPlayer.this::getCurrentTime, AdCallbackPlayer.this::getDuration);

    addEventListener(errorListener);
    addEventListener(pausedListener);
    addEventListener(playListener);
    addEventListener(playingListener);
    addEventListener(playbackFinishedListener);
    addEventListener(sourceUnloadedListener);
    addEventListener(sourceLoadedListener);
    addEventListener(timeChangedListener);
    addEventListener(sourceLoadListener);
  }

  private final void notifyAdsError() {
    for (AdPlaybackListener cb : adCallbacks) {
      cb.onError();
    }
  }

  public final void addAdCallback(AdPlaybackListener videoAdPlayerCallback) {
    adCallbacks.add(videoAdPlayerCallback);
  }

  /**
   * The url is first given to SourceItem as is; if that constructor rejects it with
   * IllegalArgumentException, it is wrapped as a progressive source instead. Callbacks get onLoad
   * with the built source before the player starts loading it.
   */
  public final void loadSource(String url) {
    SourceItem source;
    try {
      source = new SourceItem(url);
    } catch (IllegalArgumentException e) {
      source = new SourceItem(new ProgressiveSource(url));
    }

    for (AdPlaybackListener cb : adCallbacks) {
      cb.onLoad(source);
    }

    super.load(source);
    // Set after super.load, so the next play event for the new source reports onStart.
    firstPlay = true;
  }

  public final void removeAdCallback(AdPlaybackListener videoAdPlayerCallback) {
    adCallbacks.remove(videoAdPlayerCallback);
  }

  /**
   * Only notifies the callbacks; the set is left as it is and the player itself is not released
   * here.
   */
  public final void notifyAdsReleased() {
    for (AdPlaybackListener cb : adCallbacks) {
      cb.onReleased();
    }
  }
}

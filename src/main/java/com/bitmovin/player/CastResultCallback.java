/*
 * Handles the result of a cast media load by clearing the loader's pending media id and pending
 * result, except when the status code is 16, when both stay set. Of the constructor's arguments,
 * only the loader is stored.
 */
package com.bitmovin.player;

import com.bitmovin.player.cast.GoogleCastReceiverVersion;
import com.bitmovin.player.cast.MediaInfoFactory;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

public final class CastResultCallback implements com.google.android.gms.common.api.ResultCallback<com.google.android.gms.common.api.Result> {
  public final CastMediaLoader castMediaLoader;

  public void onResult(com.google.android.gms.common.api.Result result) {
    // Assumes every result is a MediaChannelResult; any other Result type fails with
    // ClassCastException.
    this.handleMediaResult((RemoteMediaClient.MediaChannelResult) result);
  }

  public final void handleMediaResult(RemoteMediaClient.MediaChannelResult it) {
    // The pending load is kept only for results with status code 16
    boolean keepPending;
    if (it.getStatus().getStatusCode() == 16) {
      keepPending = true;
    } else {
      keepPending = false;
    }

    if (!keepPending) {
      // The id and the pending result are cleared together, so the loader never keeps only one of
      // them.
      CastMediaLoader.setPendingMediaId(this.castMediaLoader, (String) null);
      CastMediaLoader.setPendingResult(this.castMediaLoader, (PendingResult) null);
    }

  }

  public CastResultCallback(CastMediaLoader castMediaLoader, MediaInfoFactory mediaInfoFactory, GoogleCastReceiverVersion googleCastReceiverVersion, double startTime, TimelineReferencePoint startTimeReference, double playbackSpeed, boolean removeDrmConfiguration) {
    this.castMediaLoader = castMediaLoader;
  }
}

/*
 * Builds the sample stream for one DASH period track selection, so that each stream is a
 * NoRetryChunkSampleStream. It works out which extra tracks travel inside the main track: at most
 * one event message track and any number of closed caption tracks. It then creates the chunk
 * source through the configured factory and records the stream together with its event message
 * callback. The constructor only forwards its arguments to the superclass, whose fields
 * (trackGroups, manifest, chunkSourceFactory and others) buildSampleStream reads.
 */
package com.bitmovin.player.dash.source;

import com.bitmovin.player.source.chunk.NoRetryChunkSampleStream;


import java.util.ArrayList;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;

public class NoRetryDashMediaPeriod extends DashMediaPeriod {

  @Override
  public ChunkSampleStream<DashChunkSource> buildSampleStream(DashMediaPeriod.TrackGroupInfo selection, TrackSelection trackSelection, long positionUs) {
    // An index of -1 means the selection has no event message track group; any other value indexes
    // trackGroups.g.
    int eventMessageTrackGroupIndex = selection.embeddedEventMessageTrackGroupIndex;
    boolean hasEventMessageTrack = eventMessageTrackGroupIndex != -1;
    PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback = null;
    TrackGroup eventMessageTrackGroup;
    int embeddedTrackCount;
    if (hasEventMessageTrack) {
      eventMessageTrackGroup = trackGroups.get(eventMessageTrackGroupIndex);
      // Only the first format of the event message group is used, so it adds exactly one embedded
      // track.
      embeddedTrackCount = 1;
    } else {
      eventMessageTrackGroup = null;
      embeddedTrackCount = 0;
    }
    int closedCaptionTrackGroupIndex = selection.embeddedClosedCaptionTrackGroupIndex;
    boolean hasClosedCaptionTrack = closedCaptionTrackGroupIndex != -1;
    TrackGroup closedCaptionTrackGroup;
    if (hasClosedCaptionTrack) {
      closedCaptionTrackGroup = trackGroups.get(closedCaptionTrackGroupIndex);
      // Every format in the closed caption group counts. For example, an event message track plus
      // a caption group of two formats gives embeddedTrackCount 3 and types {4, 3, 3}.
      embeddedTrackCount += closedCaptionTrackGroup.length;
    } else {
      closedCaptionTrackGroup = null;
    }
    Format[] embeddedTrackFormats = new Format[embeddedTrackCount];
    int[] embeddedTrackTypes = new int[embeddedTrackCount];

    // The event message track comes first (type 4), followed by the closed caption tracks (type 3).
    int embeddedTrackIndex;
    if (hasEventMessageTrack) {
      embeddedTrackFormats[0] = eventMessageTrackGroup.getFormat(0);
      embeddedTrackTypes[0] = 4;
      embeddedTrackIndex = 1;
    } else {
      embeddedTrackIndex = 0;
    }
    // Filled alongside the arrays and handed to the chunk source, so its order matches the caption
    // slots in embeddedTrackFormats.
    ArrayList<Format> closedCaptionFormats = new ArrayList<>();
    if (hasClosedCaptionTrack) {
      for (int i = 0; i < closedCaptionTrackGroup.length; i++) {
        embeddedTrackFormats[embeddedTrackIndex] = closedCaptionTrackGroup.getFormat(i);
        embeddedTrackTypes[embeddedTrackIndex] = 3;
        closedCaptionFormats.add(embeddedTrackFormats[embeddedTrackIndex]);
        embeddedTrackIndex++;
      }
    }

    // The callback exists only when manifest.d holds and an event message track was selected.
    // Otherwise null is passed to the chunk source and stored in the map.
    if (manifest.dynamic && hasEventMessageTrack) {
      playerEmsgCallback = playerEmsgHandler.new PlayerTrackEmsgHandler(playerEmsgHandler.allocator);
    }

    DashChunkSource chunkSource =
        chunkSourceFactory
            .createDashChunkSource(
                manifestLoaderErrorThrower,
                manifest,
                periodIndex,
                selection.adaptationSetIndices,
                trackSelection,
                selection.trackType,
                elapsedRealtimeOffsetMs,
                hasEventMessageTrack,
                closedCaptionFormats,
                playerEmsgCallback,
                transferListener);

    // selection.trackType, the same value given to the chunk source as its type, is also the stream's
    // primary track type.
    NoRetryChunkSampleStream<DashChunkSource> stream =
        new NoRetryChunkSampleStream<>(
            selection.trackType,
            embeddedTrackTypes,
            embeddedTrackFormats,
            chunkSource,
            this,
            allocator,
            positionUs,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            mediaSourceEventDispatcher);
    // The map is written under this object's monitor, so other readers and writers of it need the
    // same lock to see the entry.
    synchronized (this) {
      trackEmsgHandlerBySampleStream.put(stream, playerEmsgCallback);
    }
    return stream;
  }

  public NoRetryDashMediaPeriod(
      int id,
      DashManifest manifest,
      int periodIndex,
      DashChunkSource.Factory chunkSourceFactory,
      TransferListener transferListener,
      DrmSessionManager drmSessionManager,
      DrmSessionEventListener.EventDispatcher drmEventDispatcher,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher,
      long elapsedRealtimeOffsetMs,
      LoaderErrorThrower manifestLoaderErrorThrower,
      Allocator allocator,
      CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
      PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
    super(
        id,
        manifest,
        periodIndex,
        chunkSourceFactory,
        transferListener,
        drmSessionManager,
        drmEventDispatcher,
        loadErrorHandlingPolicy,
        mediaSourceEventDispatcher,
        elapsedRealtimeOffsetMs,
        manifestLoaderErrorThrower,
        allocator,
        compositeSequenceableLoaderFactory,
        playerEmsgCallback);
  }
}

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

import i.d.a.b.a2.j_2;
import i.d.a.b.c2.b0;
import i.d.a.b.c2.d0;
import i.d.a.b.c2.i0;
import i.d.a.b.l0;
import i.d.a.b.s1.u;
import i.d.a.b.s1.w;
import i.d.a.b.y1.b1.h_2;
import i.d.a.b.y1.h0;
import i.d.a.b.y1.r;
import i.d.a.b.y1.x0;

import java.util.ArrayList;

public class PeriodSampleStreamBuilder extends i.d.a.b.y1.c1.e {

  @Override
  public h_2<i.d.a.b.y1.c1.c> buildSampleStream(i.d.a.b.y1.c1.e.a selection, j_2 trackSelection, long positionUs) {
    // An index of -1 means the selection has no event message track group; any other value indexes
    // trackGroups.g.
    int eventMessageTrackGroupIndex = selection.f;
    boolean hasEventMessageTrack = eventMessageTrackGroupIndex != -1;
    i.d.a.b.y1.c1.j_2.c playerEmsgCallback = null;
    x0 eventMessageTrackGroup;
    int embeddedTrackCount;
    if (hasEventMessageTrack) {
      eventMessageTrackGroup = trackGroups.g[eventMessageTrackGroupIndex];
      // Only the first format of the event message group is used, so it adds exactly one embedded
      // track.
      embeddedTrackCount = 1;
    } else {
      eventMessageTrackGroup = null;
      embeddedTrackCount = 0;
    }
    int closedCaptionTrackGroupIndex = selection.g;
    boolean hasClosedCaptionTrack = closedCaptionTrackGroupIndex != -1;
    x0 closedCaptionTrackGroup;
    if (hasClosedCaptionTrack) {
      closedCaptionTrackGroup = trackGroups.g[closedCaptionTrackGroupIndex];
      // Every format in the closed caption group counts. For example, an event message track plus
      // a caption group of two formats gives embeddedTrackCount 3 and types {4, 3, 3}.
      embeddedTrackCount += closedCaptionTrackGroup.f;
    } else {
      closedCaptionTrackGroup = null;
    }
    l0[] embeddedTrackFormats = new l0[embeddedTrackCount];
    int[] embeddedTrackTypes = new int[embeddedTrackCount];

    // The event message track comes first (type 4), followed by the closed caption tracks (type 3).
    int embeddedTrackIndex;
    if (hasEventMessageTrack) {
      embeddedTrackFormats[0] = eventMessageTrackGroup.g[0];
      embeddedTrackTypes[0] = 4;
      embeddedTrackIndex = 1;
    } else {
      embeddedTrackIndex = 0;
    }
    // Filled alongside the arrays and handed to the chunk source, so its order matches the caption
    // slots in embeddedTrackFormats.
    ArrayList<l0> closedCaptionFormats = new ArrayList<>();
    if (hasClosedCaptionTrack) {
      for (int i = 0; i < closedCaptionTrackGroup.f; i++) {
        embeddedTrackFormats[embeddedTrackIndex] = closedCaptionTrackGroup.g[i];
        embeddedTrackTypes[embeddedTrackIndex] = 3;
        closedCaptionFormats.add(embeddedTrackFormats[embeddedTrackIndex]);
        embeddedTrackIndex++;
      }
    }

    // The callback exists only when manifest.d holds and an event message track was selected.
    // Otherwise null is passed to the chunk source and stored in the map.
    if (manifest.d && hasEventMessageTrack) {
      playerEmsgCallback = playerEmsgHandler.new c(playerEmsgHandler.f);
    }

    i.d.a.b.y1.c1.c chunkSource =
        chunkSourceFactory
            .createDashChunkSource(
                manifestLoaderErrorThrower,
                manifest,
                periodIndex,
                selection.a,
                trackSelection,
                selection.b,
                elapsedRealtimeOffsetMs,
                hasEventMessageTrack,
                closedCaptionFormats,
                playerEmsgCallback,
                transferListener);

    // selection.b, the same value given to the chunk source as its type, is also the stream's
    // primary track type.
    NoRetryChunkSampleStream<i.d.a.b.y1.c1.c> stream =
        new NoRetryChunkSampleStream<>(
            selection.b,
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

  public PeriodSampleStreamBuilder(
      int id,
      i.d.a.b.y1.c1.k.b manifest,
      int periodIndex,
      i.d.a.b.y1.c1.c.a chunkSourceFactory,
      i0 transferListener,
      w drmSessionManager,
      u.a drmEventDispatcher,
      b0 loadErrorHandlingPolicy,
      h0.a mediaSourceEventDispatcher,
      long elapsedRealtimeOffsetMs,
      d0 manifestLoaderErrorThrower,
      i.d.a.b.c2.e allocator,
      r compositeSequenceableLoaderFactory,
      i.d.a.b.y1.c1.j_2.b playerEmsgCallback) {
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

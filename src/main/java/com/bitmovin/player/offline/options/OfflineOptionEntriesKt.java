/*
 * Static factories that build each kind of option entry and the OfflineContentOptions container
 * from plain values, plus a getStreamKey helper that fails fast on a missing key. The factories
 * pass their arguments unchanged to the constructors, so any validation belongs there.
 */
package com.bitmovin.player.offline.options;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

public final class OfflineOptionEntriesKt {
    public static final AudioOfflineOptionEntry createAudioOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int channelCount, int sampleRate, StreamKey streamKey, OfflineOptionEntryState state) {
        return new AudioOfflineOptionEntry(id, bitrate, mimeType, codecs, language, channelCount, sampleRate, streamKey, state);
    }

    public static final OfflineContentOptions createOfflineContentOptions(List<? extends VideoOfflineOptionEntry> videoOptions, List<? extends AudioOfflineOptionEntry> audioOptions, List<? extends TextOfflineOptionEntry> textOptions, ThumbnailOfflineOptionEntry thumbnailOption) {
        // The raw casts let wildcard-typed lists such as List<? extends VideoOfflineOptionEntry>
        // reach a constructor that takes exact list types. The lists are stored as given, not
        // copied.
        return new OfflineContentOptions((List) videoOptions, (List) audioOptions, (List) textOptions, thumbnailOption);
    }

    public static final TextOfflineOptionEntry createTextOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state) {
        return new TextOfflineOptionEntry(id, bitrate, mimeType, codecs, language, streamKey, state);
    }

    public static final ThumbnailOfflineOptionEntry createThumbnailOptionEntry(String id, OfflineOptionEntryState state) {
        // Every thumbnail entry built here gets the fixed key StreamKey(0, 0, 0), so thumbnail
        // entries from this factory cannot be told apart by key.
        return new ThumbnailOfflineOptionEntry(id, new StreamKey(0, 0, 0), state);
    }

    public static final VideoOfflineOptionEntry createVideoOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int width, int height, float frameRate, StreamKey streamKey, OfflineOptionEntryState state) {
        return new VideoOfflineOptionEntry(id, bitrate, mimeType, codecs, language, width, height, frameRate, streamKey, state);
    }

    public static final StreamKey getStreamKey(OfflineOptionEntry offlineOptionEntry) {
        // Throws if the entry itself is null, and again below if its stream key is null. Callers
        // therefore get either a non-null key or an exception.
        Intrinsics.checkNotNullParameter(offlineOptionEntry, "$this$getStreamKey");
        StreamKey streamKey = offlineOptionEntry.getStreamKey();
        Intrinsics.checkNotNullExpressionValue(streamKey, "this.streamKey");
        return streamKey;
    }
}

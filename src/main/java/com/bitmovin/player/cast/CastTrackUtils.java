/*
 * Reads a Cast MediaStatus into values for the player side. Track lists are filtered by type and
 * converted, and the active track is found by matching track ids against the status's active track
 * ids. Position, volume, state flags and live-window figures are read as well. A null status, or
 * missing media info, gives neutral defaults: an empty list, 0, or false, and true for isIdle.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.subtitle.SubtitleController;
import com.bitmovin.player.util.TimeUtils;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLiveSeekableRange;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;

import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.List;

public final class CastTrackUtils {
    /**
     * When no track is active, the off track is returned, so callers never receive null.
     */
    public static final SubtitleTrack findActiveSubtitleTrack(MediaStatus $this$findActiveSubtitleTrack, List<? extends SubtitleTrack> availableSubtitleTracks) {
        SubtitleTrack track = findActiveTrack($this$findActiveSubtitleTrack, availableSubtitleTracks);
        return track == null ? SubtitleController.offSubtitleTrack : track;
    }

    public static final List<MediaTrack> getAudioMediaTracks(final MediaStatus $this$getAudioMediaTracks) {
        if ($this$getAudioMediaTracks != null) {
            MediaInfo mediaInfo = $this$getAudioMediaTracks.getMediaInfo();
            if (mediaInfo != null) {
                List<MediaTrack> mediaTracks = mediaInfo.getMediaTracks();
                if (mediaTracks != null) {
                    ArrayList<MediaTrack> audioMediaTracks = new ArrayList<>();
                    for (MediaTrack track : mediaTracks) {
                        // 2 is the audio track type
                        if (track.getType() == 2) {
                            audioMediaTracks.add(track);
                        }
                    }
                    return audioMediaTracks;
                }
            }
        }
        List emptyList = EmptyList.INSTANCE;
        return emptyList;
    }

    public static final List<AudioTrack> getAudioTracks(final MediaStatus $this$getAudioTracks) {
        Iterable<MediaTrack> mediaTracks = getAudioMediaTracks($this$getAudioTracks);
        // collectionSizeOrDefault uses the real size when the iterable is a Collection and 10
        // otherwise, only as a capacity hint.
        ArrayList<AudioTrack> audioTracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(mediaTracks, 10));
        for (MediaTrack it : mediaTracks) {
            audioTracks.add(CastTrackConvertersKt.toAudioTrack(it));
        }
        return audioTracks;
    }

    public static final List<MediaTrack> getSubtitleMediaTracks(final MediaStatus $this$getSubtitleMediaTracks) {
        if ($this$getSubtitleMediaTracks != null) {
            MediaInfo mediaInfo = $this$getSubtitleMediaTracks.getMediaInfo();
            if (mediaInfo != null) {
                List<MediaTrack> mediaTracks = mediaInfo.getMediaTracks();
                if (mediaTracks != null) {
                    ArrayList<MediaTrack> textMediaTracks = new ArrayList<>();
                    for (MediaTrack track : mediaTracks) {
                        // 1 is the text track type
                        if (track.getType() == 1) {
                            textMediaTracks.add(track);
                        }
                    }
                    ArrayList<MediaTrack> subtitleMediaTracks = new ArrayList<>();
                    // A text track counts as a subtitle only when its subtype is one of the four
                    // listed values; others are dropped.
                    for (MediaTrack track : textMediaTracks) {
                        List subtypes = kotlin.collections.CollectionsKt.listOf(new Integer[]{0, 2, 1, -1});
                        if (subtypes.contains(track.getSubtype())) {
                            subtitleMediaTracks.add(track);
                        }
                    }
                    return subtitleMediaTracks;
                }
            }
        }
        List emptyList = EmptyList.INSTANCE;
        return emptyList;
    }

    public static final List<SubtitleTrack> getSubtitleTracks(final MediaStatus $this$getSubtitleTracks) {
        Iterable<MediaTrack> mediaTracks = getSubtitleMediaTracks($this$getSubtitleTracks);
        ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(mediaTracks, 10));
        for (MediaTrack it : mediaTracks) {
            subtitleTracks.add(CastTrackConvertersKt.toSubtitleTrack(it));
        }
        return subtitleTracks;
    }

    /**
     * Returns the first track, in list order, whose id parsed as a long appears among the active
     * ids. For example, ids "3" and "7" with active ids [7] give the "7" track. Tracks with a null
     * id are skipped, and a null status or null id array gives null. Ids must parse as longs, or
     * Long.parseLong throws NumberFormatException.
     */
    private static final <T extends Track> T findActiveTrack(final MediaStatus $this$findActiveTrack, List<? extends T> tracks) {
        for (T track : tracks) {
            if (track.getId() != null && $this$findActiveTrack != null) {
                long[] activeTrackIds = $this$findActiveTrack.getActiveTrackIds();
                if (activeTrackIds != null) {
                    long trackId = Long.parseLong(track.getId());
                    for (long activeTrackId : activeTrackIds) {
                        if (activeTrackId == trackId) {
                            return track;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static final double getCurrentTimeSeconds(final MediaStatus $this$currentTimeSeconds) {
        double n;
        if ($this$currentTimeSeconds != null) {
            // The stream position is converted from milliseconds through TimeUtils.
            n = TimeUtils.millisToSeconds($this$currentTimeSeconds.getStreamPosition());
        } else {
            n = 0.0;
        }
        return n;
    }

    public static final boolean isIdle(MediaStatus $this$isIdle) {
        return $this$isIdle == null || ($this$isIdle.getPlayerState() == 1 && $this$isIdle.getIdleReason() == 1);
    }

    /**
     * Truncates toward zero. For example, volume 0.5 gives 50 and 0.999 gives 99.
     */
    public static final int getVolumePercent(MediaStatus $this$volumePercent) {
        int n;
        if ($this$volumePercent != null) {
            n = (int)($this$volumePercent.getStreamVolume() * 100);
        }
        else {
            n = 0;
        }
        return n;
    }

    public static final boolean isActive(final MediaStatus $this$isActive) {
        int i = 0;
        if ($this$isActive == null) {
            return false;
        }
        // State 4 is the same value that isBuffering checks, so a buffering status also counts as
        // active.
        if ($this$isActive.getPlayerState() == 2 || $this$isActive.getPlayerState() == 4) {
            i = 1;
        }
        return i != 0;
    }

    public static final boolean isBuffering(final MediaStatus $this$isBuffering) {
        int i = 0;
        if ($this$isBuffering == null) {
            return false;
        }
        if ($this$isBuffering.getPlayerState() == 4) {
            i = 1;
        }
        return i != 0;
    }

    public static final AudioTrack findActiveAudioTrack(final MediaStatus $this$findActiveAudioTrack, final List<? extends AudioTrack> availableAudioTracks) {
        return findActiveTrack($this$findActiveAudioTrack, availableAudioTracks);
    }

    /**
     * The distance from the current position to the end of the live seekable range, floored at 0
     * before conversion. For example, end 60000 and position 45000 give 15000 ms, and a position
     * past the end gives 0.
     */
    public static final double liveHeadDelaySeconds(final MediaStatus $this$liveHeadDelaySeconds) {
        double n;
        if ($this$liveHeadDelaySeconds != null) {
            final MediaLiveSeekableRange liveSeekableRange = $this$liveHeadDelaySeconds.getLiveSeekableRange();
            if (liveSeekableRange != null) {
                final MediaLiveSeekableRange it = liveSeekableRange;
                n = TimeUtils.millisToSeconds(kotlin.ranges.RangesKt.coerceAtLeast(it.getEndTime() - $this$liveHeadDelaySeconds.getStreamPosition(), 0L));
            }
            else {
                n = 0.0;
            }
        }
        else {
            n = 0.0;
        }
        return n;
    }

    /**
     * The width of the live seekable range, end minus start, floored at 0. A missing range gives
     * 0.0.
     */
    public static final double liveWindowDurationSeconds(final MediaStatus $this$liveWindowDurationSeconds) {
        double n;
        if ($this$liveWindowDurationSeconds != null) {
            final MediaLiveSeekableRange liveSeekableRange = $this$liveWindowDurationSeconds.getLiveSeekableRange();
            if (liveSeekableRange != null) {
                final MediaLiveSeekableRange it = liveSeekableRange;
                n = TimeUtils.millisToSeconds(kotlin.ranges.RangesKt.coerceAtLeast(it.getEndTime() - it.getStartTime(), 0L));
            }
            else {
                n = 0.0;
            }
        }
        else {
            n = 0.0;
        }
        return n;
    }
}

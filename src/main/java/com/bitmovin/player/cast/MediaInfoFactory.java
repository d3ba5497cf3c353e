/*
 * Describes a source item to a Cast receiver as a MediaInfo, and checks whether a receiver's
 * content ID refers to the same source. Both operations branch on the receiver version and share
 * the source item and remote control configuration fixed at construction. Content ID, content
 * type, metadata and custom data come from CastMediaInfoFactory helpers.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.util.MediaItemFactory;
import com.bitmovin.player.util.SubtitleTrackConverter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

public final class MediaInfoFactory {
    private final SourceItem sourceItem;
    private final RemoteControlConfiguration remoteControlConfiguration;

    public MediaInfoFactory(SourceItem sourceItem, RemoteControlConfiguration remoteControlConfiguration) {
        this.sourceItem = sourceItem;
        this.remoteControlConfiguration = remoteControlConfiguration;
    }

    /**
     * Changes the given object in place, so the "options" entry is left out of the comparison in
     * isSameContent.
     */
    private final void removeOptions(JsonObject jsonObject) {
        if (jsonObject.has("options")) {
            jsonObject.remove("options");
        }
    }

    /**
     * The content ID depends on the receiver version, the playback time and the live timeline
     * position. The stream type is always buffered. The custom data is the JSON of the source
     * item's data together with the remote control configuration.
     */
    public final MediaInfo toMediaInfo(GoogleCastReceiverVersion googleCastReceiverVersion, double currentPlaybackTime, TimelineReferencePoint timeShiftLiveTimelinePosition) {
        MediaMetadata metadata = CastMediaInfoFactory.createMediaMetadata(sourceItem);
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(CastMediaInfoFactory.createContentId(sourceItem, googleCastReceiverVersion, currentPlaybackTime, timeShiftLiveTimelinePosition))
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(CastMediaInfoFactory.createContentType(sourceItem, googleCastReceiverVersion))
                .setMetadata(metadata)
                .setCustomData(CastMediaInfoFactory.createJson(CastMediaInfoFactory.createMediaInfoCustomData(sourceItem, googleCastReceiverVersion, remoteControlConfiguration)));
        // Only V3 receivers get the source's subtitle tracks as Cast media tracks.
        if (googleCastReceiverVersion == GoogleCastReceiverVersion.V3) {
            List<SubtitleTrack> subtitleTracks = sourceItem.getSubtitleTracks();
            mediaInfoBuilder.setMediaTracks(SubtitleTrackConverter.toMediaTracks(subtitleTracks));
        }
        MediaInfo build = mediaInfoBuilder.build();
        return build;
    }

    public final boolean isSameContent(GoogleCastReceiverVersion receiverVersion, String contentId) {
        boolean z;
        switch (receiverVersion) {
            // For V2 the content ID is itself the JSON of a source item. Both sides are turned
            // into JSON trees, stripped of "options", serialized again and compared as strings.
            case V2:
                // Any failure yields false. For example, a content ID that parses to a JSON
                // primitive makes getAsJsonObject throw.
                try {
                    JsonElement sourceItemElement = JsonConverter.getInstance().toJsonTree(sourceItem);
                    JsonObject sourceItemObject = sourceItemElement.getAsJsonObject();
                    JsonElement otherElement = new JsonParser().parse(contentId);
                    JsonObject otherSourceItemObject = otherElement.getAsJsonObject();
                    // Because of this, two items that differ only in their options still count as
                    // the same content.
                    removeOptions(sourceItemObject);
                    removeOptions(otherSourceItemObject);

                    String sourceItemJson = JsonConverter.getInstance().toJson(sourceItemObject);
                    String otherSourceItemJson = JsonConverter.getInstance().toJson(otherSourceItemObject);

                    z = Objects.equals(sourceItemJson, otherSourceItemJson);
                } catch (Exception e) {
                    z = false;
                }
                return z;
            case V3:
                // For V3 the content ID that MediaItemFactory derives from the source item is
                // compared directly with the given one.
                return Objects.equals(MediaItemFactory.getContentId(sourceItem), contentId);
            default:
                // Any other version value throws. A null receiverVersion already throws a
                // NullPointerException at the switch.
                throw new NoWhenBranchMatchedException();
        }
    }
}

/*
 * Holds two fixed lookup tables keyed by the names used in remote messages. The method table gives
 * the listener type, event type and result array type for each method, and the event table gives
 * the listener and event type for each event. Both tables are built once in the static initializer
 * and then exposed read-only, so a lookup is a plain Map.get that returns null for an unregistered
 * name.
 */
package com.bitmovin.player.cast.data.messaging;

import com.bitmovin.player.api.event.data.AudioAddedEvent;
import com.bitmovin.player.api.event.data.AudioRemovedEvent;
import com.bitmovin.player.api.event.data.SourceLoadedEvent;
import com.bitmovin.player.api.event.data.SubtitleAddedEvent;
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent;
import com.bitmovin.player.api.event.listener.OnAudioAddedListener;
import com.bitmovin.player.api.event.listener.OnAudioRemovedListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleAddedListener;
import com.bitmovin.player.api.event.listener.OnSubtitleRemovedListener;
import com.bitmovin.player.config.quality.AudioQuality;
import com.bitmovin.player.config.quality.VideoQuality;
import com.bitmovin.player.config.track.AudioTrack;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent;
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent;
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent;
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener;
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener;
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps remote method and event names to their listener, event and result types.
 */
public class CastCallbackRegistry {
    /**
     * Four entries, one per getAvailable… method, and each result type is an array class; e.g.
     * "getAvailableAudio" maps to AudioTrack[].class.
     */
    public static final Map<String, CastMethodMapping> methodMappings;
    /**
     * Seven player events, which carry no result type and so use the plain CastEventMapping.
     */
    public static final Map<String, CastEventMapping> eventMappings;

    static {
        // Filled in a local map and then wrapped, so no mutable reference to the table leaves the
        // initializer.
        Map<String, CastMethodMapping> methodMappingsMap = new HashMap<>();

        methodMappingsMap.put("getAvailableSubtitles", new CastMethodMapping(OnGetAvailableSubtitlesListener.class, GetAvailableSubtitlesEvent.class, SubtitleTrack[].class));
        methodMappingsMap.put("getAvailableAudio", new CastMethodMapping(OnGetAvailableAudioListener.class, GetAvailableAudioEvent.class, AudioTrack[].class));
        methodMappingsMap.put("getAvailableVideoQualities", new CastMethodMapping(OnGetAvailableVideoQualitiesListener.class, GetAvailableVideoQualitiesEvent.class, VideoQuality[].class));
        methodMappingsMap.put("getAvailableAudioQualities", new CastMethodMapping(OnGetAvailableAudioQualitiesListener.class, GetAvailableAudioQualitiesEvent.class, AudioQuality[].class));

        // The unmodifiable view throws UnsupportedOperationException on put or remove, so a new
        // name needs its own put line before this wrap.
        methodMappings = Collections.unmodifiableMap(methodMappingsMap);

        Map<String, CastEventMapping> eventMappingsMap = new HashMap<>();

        // A repeated key would silently replace the earlier entry, because HashMap.put overwrites.
        eventMappingsMap.put("onAudioAdded", new CastEventMapping(OnAudioAddedListener.class, AudioAddedEvent.class));
        eventMappingsMap.put("onAudioRemoved", new CastEventMapping(OnAudioRemovedListener.class, AudioRemovedEvent.class));
        eventMappingsMap.put("onSubtitleAdded", new CastEventMapping(OnSubtitleAddedListener.class, SubtitleAddedEvent.class));
        eventMappingsMap.put("onSubtitleRemoved", new CastEventMapping(OnSubtitleRemovedListener.class, SubtitleRemovedEvent.class));
        eventMappingsMap.put("onVideoQualityChanged", new CastEventMapping(OnRemoteVideoQualityChangedListener.class, RemoteVideoQualityChangedEvent.class));
        eventMappingsMap.put("onAudioQualityChanged", new CastEventMapping(OnRemoteAudioQualityChangedListener.class, RemoteAudioQualityChangedEvent.class));
        eventMappingsMap.put("onSourceLoaded", new CastEventMapping(OnSourceLoadedListener.class, SourceLoadedEvent.class));

        // Both static finals are set here during class initialization, before code outside this
        // class can read them.
        eventMappings = Collections.unmodifiableMap(eventMappingsMap);
    }
}

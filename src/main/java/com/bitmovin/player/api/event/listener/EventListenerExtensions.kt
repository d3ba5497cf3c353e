/*
 * Maps a listener object to the one event type it handles by testing its runtime type against a
 * fixed chain of listener interfaces from the player API, cast service and UI packages. Each
 * matching branch pairs that event's class with a function reference bound to the same listener
 * instance, so whoever keeps the result can later pass any event of that class straight to the
 * listener's callback. Branches are tried from top to bottom and the first match wins, so their
 * order decides the result for an object that implements more than one listener interface. The
 * code keeps no state of its own, and a listener that matches no branch makes the call throw.
 */
package com.bitmovin.player.api.event.listener

import com.bitmovin.player.api.event.data.AdBreakFinishedEvent
import com.bitmovin.player.api.event.data.AdBreakStartedEvent
import com.bitmovin.player.api.event.data.AdClickedEvent
import com.bitmovin.player.api.event.data.AdErrorEvent
import com.bitmovin.player.api.event.data.AdFinishedEvent
import com.bitmovin.player.api.event.data.AdLinearityChangedEvent
import com.bitmovin.player.api.event.data.AdManifestLoadEvent
import com.bitmovin.player.api.event.data.AdManifestLoadedEvent
import com.bitmovin.player.api.event.data.AdQuartileEvent
import com.bitmovin.player.api.event.data.AdScheduledEvent
import com.bitmovin.player.api.event.data.AdSkippedEvent
import com.bitmovin.player.api.event.data.AdStartedEvent
import com.bitmovin.player.api.event.data.AudioAddedEvent
import com.bitmovin.player.api.event.data.AudioChangedEvent
import com.bitmovin.player.api.event.data.AudioDownloadQualityChangedEvent
import com.bitmovin.player.api.event.data.AudioPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.data.AudioQualityChangedEvent
import com.bitmovin.player.api.event.data.AudioRemovedEvent
import com.bitmovin.player.api.event.data.BitmovinPlayerEvent
import com.bitmovin.player.api.event.data.CastAvailableEvent
import com.bitmovin.player.api.event.data.CastPausedEvent
import com.bitmovin.player.api.event.data.CastPlaybackFinishedEvent
import com.bitmovin.player.api.event.data.CastPlayingEvent
import com.bitmovin.player.api.event.data.CastStartEvent
import com.bitmovin.player.api.event.data.CastStartedEvent
import com.bitmovin.player.api.event.data.CastStoppedEvent
import com.bitmovin.player.api.event.data.CastTimeUpdatedEvent
import com.bitmovin.player.api.event.data.CastWaitingForDeviceEvent
import com.bitmovin.player.api.event.data.ConfigurationUpdatedEvent
import com.bitmovin.player.api.event.data.CueEnterEvent
import com.bitmovin.player.api.event.data.CueExitEvent
import com.bitmovin.player.api.event.data.DestroyEvent
import com.bitmovin.player.api.event.data.DownloadFinishedEvent
import com.bitmovin.player.api.event.data.DrmDataParsedEvent
import com.bitmovin.player.api.event.data.DroppedVideoFramesEvent
import com.bitmovin.player.api.event.data.DvrWindowExceededEvent
import com.bitmovin.player.api.event.data.ErrorEvent
import com.bitmovin.player.api.event.data.FullscreenEnterEvent
import com.bitmovin.player.api.event.data.FullscreenExitEvent
import com.bitmovin.player.api.event.data.ImpressionEvent
import com.bitmovin.player.api.event.data.LicenseValidatedEvent
import com.bitmovin.player.api.event.data.MetadataEvent
import com.bitmovin.player.api.event.data.MetadataParsedEvent
import com.bitmovin.player.api.event.data.MutedEvent
import com.bitmovin.player.api.event.data.PausedEvent
import com.bitmovin.player.api.event.data.PictureInPictureAvailabilityChangedEvent
import com.bitmovin.player.api.event.data.PictureInPictureEnterEvent
import com.bitmovin.player.api.event.data.PictureInPictureExitEvent
import com.bitmovin.player.api.event.data.PlayEvent
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent
import com.bitmovin.player.api.event.data.PlayingEvent
import com.bitmovin.player.api.event.data.ReadyEvent
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent
import com.bitmovin.player.api.event.data.SeekEvent
import com.bitmovin.player.api.event.data.SeekedEvent
import com.bitmovin.player.api.event.data.SourceLoadEvent
import com.bitmovin.player.api.event.data.SourceLoadedEvent
import com.bitmovin.player.api.event.data.SourceUnloadedEvent
import com.bitmovin.player.api.event.data.StallEndedEvent
import com.bitmovin.player.api.event.data.StallStartedEvent
import com.bitmovin.player.api.event.data.SubtitleAddedEvent
import com.bitmovin.player.api.event.data.SubtitleChangedEvent
import com.bitmovin.player.api.event.data.SubtitleRemovedEvent
import com.bitmovin.player.api.event.data.TimeChangedEvent
import com.bitmovin.player.api.event.data.TimeShiftEvent
import com.bitmovin.player.api.event.data.TimeShiftedEvent
import com.bitmovin.player.api.event.data.UnmutedEvent
import com.bitmovin.player.api.event.data.VRStereoChangedEvent
import com.bitmovin.player.api.event.data.VRViewingDirectionChangeEvent
import com.bitmovin.player.api.event.data.VRViewingDirectionChangedEvent
import com.bitmovin.player.api.event.data.VideoDownloadQualityChangedEvent
import com.bitmovin.player.api.event.data.VideoPlaybackQualityChangedEvent
import com.bitmovin.player.api.event.data.VideoQualityChangedEvent
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent
import com.bitmovin.player.api.event.data.WarningEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableAudioQualitiesEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableSubtitlesEvent
import com.bitmovin.player.services.cast.event.data.GetAvailableVideoQualitiesEvent
import com.bitmovin.player.services.cast.event.data.PlayerStateEvent
import com.bitmovin.player.services.cast.event.data.RemoteAudioQualityChangedEvent
import com.bitmovin.player.services.cast.event.data.RemoteVideoQualityChangedEvent
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioListener
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableAudioQualitiesListener
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableSubtitlesListener
import com.bitmovin.player.services.cast.event.listener.OnGetAvailableVideoQualitiesListener
import com.bitmovin.player.services.cast.event.listener.OnPlayerStateListener
import com.bitmovin.player.services.cast.event.listener.OnRemoteAudioQualityChangedListener
import com.bitmovin.player.services.cast.event.listener.OnRemoteVideoQualityChangedListener
import com.bitmovin.player.ui.event.data.FullscreenDisabledEvent
import com.bitmovin.player.ui.event.data.FullscreenEnabledEvent
import com.bitmovin.player.ui.event.data.ScalingModeChangedEvent
import com.bitmovin.player.ui.event.listener.OnFullscreenDisabledListener
import com.bitmovin.player.ui.event.listener.OnFullscreenEnabledListener
import com.bitmovin.player.ui.event.listener.OnScalingModeChangedListener

/**
 * Extracts metadata from the given [EventListener] object.
 *
 * Returns the (internally used) event class and a function that forwards the given event to the [EventListener].
 */
@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal fun <E : BitmovinPlayerEvent> EventListener<E>.extractMetadata() = when (this) {
    is OnAdBreakFinishedListener -> EventListenerMetadata(AdBreakFinishedEvent::class, this::onAdBreakFinished)
    is OnAdBreakStartedListener -> EventListenerMetadata(AdBreakStartedEvent::class, this::onAdBreakStarted)
    is OnAdClickedListener -> EventListenerMetadata(AdClickedEvent::class, this::onAdClicked)
    is OnAdErrorListener -> EventListenerMetadata(AdErrorEvent::class, this::onAdError)
    is OnAdFinishedListener -> EventListenerMetadata(AdFinishedEvent::class, this::onAdFinished)
    is OnAdLinearityChangedListener -> {
        // The braces wrap a single expression, so the block's value is that same metadata and this
        // branch behaves exactly like the one-line branches; the same holds for every braced
        // branch below. Because `this::onAdLinearityChanged` is a bound reference, the stored
        // function carries this listener object with it and needs no receiver when invoked.
        EventListenerMetadata(AdLinearityChangedEvent::class, this::onAdLinearityChanged)
    }
    is OnAdManifestLoadListener -> EventListenerMetadata(AdManifestLoadEvent::class, this::onAdManifestLoad)
    is OnAdManifestLoadedListener -> EventListenerMetadata(AdManifestLoadedEvent::class, this::onAdManifestLoaded)
    is OnAdQuartileListener -> EventListenerMetadata(AdQuartileEvent::class, this::onAdQuartile)
    is OnAdScheduledListener -> EventListenerMetadata(AdScheduledEvent::class, this::onAdScheduled)
    is OnAdSkippedListener -> EventListenerMetadata(AdSkippedEvent::class, this::onAdSkipped)
    is OnAdStartedListener -> EventListenerMetadata(AdStartedEvent::class, this::onAdStarted)
    is OnAudioAddedListener -> EventListenerMetadata(AudioAddedEvent::class, this::onAudioAdded)
    is OnAudioChangedListener -> EventListenerMetadata(AudioChangedEvent::class, this::onAudioChanged)
    is OnAudioDownloadQualityChangedListener -> {
        // Audio quality has three separate listener interfaces here (download, playback and plain
        // quality changed), each tied to its own event class. An object implementing several of
        // them is matched only by the first, and this download branch is tested before the other
        // two.
        EventListenerMetadata(AudioDownloadQualityChangedEvent::class, this::onAudioDownloadQualityChanged)
    }
    is OnAudioPlaybackQualityChangedListener -> {
        // Tested after the download-quality branch and before the plain quality-changed one. A
        // listener implementing both the playback and the plain interface is reported with
        // AudioPlaybackQualityChangedEvent, and its onAudioQualityChanged is not reached through
        // this result.
        EventListenerMetadata(AudioPlaybackQualityChangedEvent::class, this::onAudioPlaybackQualityChanged)
    }
    is OnAudioQualityChangedListener -> EventListenerMetadata(AudioQualityChangedEvent::class, this::onAudioQualityChanged)
    is OnAudioRemovedListener -> EventListenerMetadata(AudioRemovedEvent::class, this::onAudioRemoved)
    is OnCastAvailableListener -> EventListenerMetadata(CastAvailableEvent::class, this::onCastAvailable)
    is OnCastPausedListener -> EventListenerMetadata(CastPausedEvent::class, this::onCastPaused)
    is OnCastPlaybackFinishedListener -> EventListenerMetadata(CastPlaybackFinishedEvent::class, this::onCastPlaybackFinished)
    is OnCastPlayingListener -> EventListenerMetadata(CastPlayingEvent::class, this::onCastPlaying)
    is OnCastStartedListener -> EventListenerMetadata(CastStartedEvent::class, this::onCastStarted)
    is OnCastStartListener -> EventListenerMetadata(CastStartEvent::class, this::onCastStart)
    is OnCastStoppedListener -> EventListenerMetadata(CastStoppedEvent::class, this::onCastStopped)
    is OnCastTimeUpdatedListener -> EventListenerMetadata(CastTimeUpdatedEvent::class, this::onCastTimeUpdated)
    is OnCastWaitingForDeviceListener -> {
        // The cast listeners in this package are all tested well before the cast-service listeners
        // imported from services.cast at the bottom. An object implementing one from each group
        // therefore resolves to the earlier, API-package event class.
        EventListenerMetadata(CastWaitingForDeviceEvent::class, this::onCastWaitingForDevice)
    }
    is OnConfigurationUpdatedListener -> {
        // An object implementing OnConfigurationUpdatedListener together with any Ad, Audio or
        // Cast listener tested above never reaches this branch and yields that earlier listener's
        // event class instead.
        EventListenerMetadata(ConfigurationUpdatedEvent::class, this::onConfigurationUpdated)
    }
    is OnCueEnterListener -> EventListenerMetadata(CueEnterEvent::class, this::onCueEnter)
    is OnCueExitListener -> EventListenerMetadata(CueExitEvent::class, this::onCueExit)
    is OnDestroyListener -> EventListenerMetadata(DestroyEvent::class, this::onDestroy)
    is OnDownloadFinishedListener -> {
        // Branch choice depends only on `is` checks against the listener object; the receiver's
        // type argument E takes no part in picking the event class.
        EventListenerMetadata(DownloadFinishedEvent::class, this::onDownloadFinished)
    }
    is OnDroppedVideoFramesListener -> EventListenerMetadata(DroppedVideoFramesEvent::class, this::onDroppedVideoFrames)
    is OnDvrWindowExceededListener -> EventListenerMetadata(DvrWindowExceededEvent::class, this::onDvrWindowExceeded)
    is OnErrorListener -> EventListenerMetadata(ErrorEvent::class, this::onError)
    is OnFullscreenEnabledListener -> {
        // First of three UI-package listeners (fullscreen enabled, fullscreen disabled, scaling
        // mode), placed among the API-package ones. OnFullscreenEnabledListener is tested before
        // OnFullscreenEnterListener and wins for an object that implements both.
        EventListenerMetadata(FullscreenEnabledEvent::class, this::onFullscreenEnabled)
    }
    is OnFullscreenDisabledListener -> {
        // FullscreenDisabledEvent comes from the ui event package, while FullscreenExitEvent, two
        // branches later, comes from the api event package. They are separate classes, so metadata
        // for one names a different event class than metadata for the other.
        EventListenerMetadata(FullscreenDisabledEvent::class, this::onFullscreenDisabled)
    }
    is OnFullscreenEnterListener -> {
        // Tested after both UI fullscreen branches, so an object that is also an
        // OnFullscreenEnabledListener or OnFullscreenDisabledListener gets the UI event class
        // instead of FullscreenEnterEvent.
        EventListenerMetadata(FullscreenEnterEvent::class, this::onFullscreenEnter)
    }
    is OnFullscreenExitListener -> EventListenerMetadata(FullscreenExitEvent::class, this::onFullscreenExit)
    is OnScalingModeChangedListener -> {
        // Although it comes from the UI package, this listener sits among API-package ones. Its
        // position in the chain only matters when a single object implements more than one
        // listener interface.
        EventListenerMetadata(ScalingModeChangedEvent::class, this::onScalingModeChanged)
    }
    is OnLicenseValidatedListener -> EventListenerMetadata(LicenseValidatedEvent::class, this::onLicenseValidated)
    is OnMetadataListener -> EventListenerMetadata(MetadataEvent::class, this::onMetadata)
    is OnMetadataParsedListener -> EventListenerMetadata(MetadataParsedEvent::class, this::onMetadataParsed)
    is OnMutedListener -> EventListenerMetadata(MutedEvent::class, this::onMuted)
    is OnPausedListener -> EventListenerMetadata(PausedEvent::class, this::onPaused)
    is OnPictureInPictureAvailabilityChangedListener -> {
        // Picture-in-picture has three listeners, for availability changed, enter and exit, each
        // mapped to its own event class. An object implementing all three yields metadata for
        // availability only, because this branch comes first.
        EventListenerMetadata(PictureInPictureAvailabilityChangedEvent::class, this::onPictureInPictureAvailabilityChanged)
    }
    is OnPictureInPictureEnterListener -> {
        // Reached only by objects that do not also implement the availability listener tested just
        // above.
        EventListenerMetadata(PictureInPictureEnterEvent::class, this::onPictureInPictureEnter)
    }
    is OnPictureInPictureExitListener -> {
        // Reached only by objects implementing neither the availability nor the enter listener
        // above.
        EventListenerMetadata(PictureInPictureExitEvent::class, this::onPictureInPictureExit)
    }
    is OnPlaybackFinishedListener -> {
        // Distinct from OnCastPlaybackFinishedListener tested earlier. An object implementing both
        // maps to CastPlaybackFinishedEvent because the cast branch comes first in the chain.
        EventListenerMetadata(PlaybackFinishedEvent::class, this::onPlaybackFinished)
    }
    is OnPlayListener -> EventListenerMetadata(PlayEvent::class, this::onPlay)
    is OnPlayingListener -> EventListenerMetadata(PlayingEvent::class, this::onPlaying)
    is OnReadyListener -> EventListenerMetadata(ReadyEvent::class, this::onReady)
    is OnRenderFirstFrameListener -> EventListenerMetadata(RenderFirstFrameEvent::class, this::onRenderFirstFrame)
    is OnSeekedListener -> EventListenerMetadata(SeekedEvent::class, this::onSeeked)
    is OnSeekListener -> EventListenerMetadata(SeekEvent::class, this::onSeek)
    is OnSourceLoadedListener -> EventListenerMetadata(SourceLoadedEvent::class, this::onSourceLoaded)
    is OnSourceLoadListener -> EventListenerMetadata(SourceLoadEvent::class, this::onSourceLoad)
    is OnSourceUnloadedListener -> EventListenerMetadata(SourceUnloadedEvent::class, this::onSourceUnloaded)
    is OnStallEndedListener -> EventListenerMetadata(StallEndedEvent::class, this::onStallEnded)
    is OnStallStartedListener -> EventListenerMetadata(StallStartedEvent::class, this::onStallStarted)
    is OnSubtitleAddedListener -> EventListenerMetadata(SubtitleAddedEvent::class, this::onSubtitleAdded)
    is OnSubtitleChangedListener -> EventListenerMetadata(SubtitleChangedEvent::class, this::onSubtitleChanged)
    is OnSubtitleRemovedListener -> EventListenerMetadata(SubtitleRemovedEvent::class, this::onSubtitleRemoved)
    is OnTimeChangedListener -> EventListenerMetadata(TimeChangedEvent::class, this::onTimeChanged)
    is OnTimeShiftedListener -> EventListenerMetadata(TimeShiftedEvent::class, this::onTimeShifted)
    is OnTimeShiftListener -> EventListenerMetadata(TimeShiftEvent::class, this::onTimeShift)
    is OnUnmutedListener -> EventListenerMetadata(UnmutedEvent::class, this::onUnmuted)
    is OnVideoDownloadQualityChangedListener -> {
        // Video quality follows the same three-way split as audio: download, playback, then plain
        // quality changed, tested in that order. The same first-match rule applies to an object
        // that implements more than one of them.
        EventListenerMetadata(VideoDownloadQualityChangedEvent::class, this::onVideoDownloadQualityChanged)
    }
    is OnVideoPlaybackQualityChangedListener -> {
        // An object implementing both the download and the playback interface never gets here; it
        // was already matched by the download branch above.
        EventListenerMetadata(VideoPlaybackQualityChangedEvent::class, this::onVideoPlaybackQualityChanged)
    }
    is OnVideoQualityChangedListener -> EventListenerMetadata(VideoQualityChangedEvent::class, this::onVideoQualityChanged)
    is OnVideoSizeChangedListener -> EventListenerMetadata(VideoSizeChangedEvent::class, this::onVideoSizeChanged)
    is OnVRStereoChangedListener -> EventListenerMetadata(VRStereoChangedEvent::class, this::onVRStereoChanged)
    is OnVRViewingDirectionChangedListener -> {
        // Near-identical names map to different classes. OnVRViewingDirectionChangedListener pairs
        // with VRViewingDirectionChangedEvent, and OnVRViewingDirectionChangeListener below pairs
        // with VRViewingDirectionChangeEvent. The same split holds for Seek/Seeked,
        // SourceLoad/SourceLoaded, TimeShift/TimeShifted and CastStart/CastStarted above, and each
        // side keeps its own event class.
        EventListenerMetadata(VRViewingDirectionChangedEvent::class, this::onVRViewingDirectionChanged)
    }
    is OnVRViewingDirectionChangeListener -> {
        // Tested after the Changed variant, so an object implementing both VR viewing-direction
        // listeners yields VRViewingDirectionChangedEvent and this callback is not selected.
        EventListenerMetadata(VRViewingDirectionChangeEvent::class, this::onVRViewingDirectionChange)
    }
    is OnWarningListener -> EventListenerMetadata(WarningEvent::class, this::onWarning)
    is OnDrmDataParsedListener -> EventListenerMetadata(DrmDataParsedEvent::class, this::onDrmDataParsed)
    is OnImpressionListener -> EventListenerMetadata(ImpressionEvent::class, this::onImpression)
    is OnGetAvailableAudioListener -> EventListenerMetadata(GetAvailableAudioEvent::class, this::onGetAvailableAudio)
    is OnGetAvailableAudioQualitiesListener -> {
        // From here down, the listeners and event classes come from the cast service packages.
        // Each is matched last, so an object that also implements any API or UI listener above
        // never reaches these branches.
        EventListenerMetadata(GetAvailableAudioQualitiesEvent::class, this::onGetAvailableAudioQualities)
    }
    is OnGetAvailableSubtitlesListener -> {
        // Pairs the cast-service subtitles event with onGetAvailableSubtitles; the bound reference
        // again carries this listener object.
        EventListenerMetadata(GetAvailableSubtitlesEvent::class, this::onGetAvailableSubtitles)
    }
    is OnGetAvailableVideoQualitiesListener -> {
        // Video-qualities counterpart of the audio-qualities branch above, with its own event
        // class from services.cast.event.data.
        EventListenerMetadata(GetAvailableVideoQualitiesEvent::class, this::onGetAvailableVideoQualities)
    }
    is OnPlayerStateListener -> EventListenerMetadata(PlayerStateEvent::class, this::onPlayerState)
    is OnRemoteAudioQualityChangedListener -> {
        // RemoteAudioQualityChangedEvent is a cast-service class, separate from the API-package
        // AudioQualityChangedEvent. An object implementing both listener interfaces is matched by
        // the earlier API branch.
        EventListenerMetadata(RemoteAudioQualityChangedEvent::class, this::onRemoteAudioQualityChanged)
    }
    is OnRemoteVideoQualityChangedListener -> {
        // Last real branch. RemoteVideoQualityChangedEvent is likewise separate from
        // VideoQualityChangedEvent, and an object implementing both listeners resolves to the API
        // branch tested earlier.
        EventListenerMetadata(RemoteVideoQualityChangedEvent::class, this::onRemoteVideoQualityChanged)
    }

    else -> {
        // Any object matching none of the branches above ends here, so the function never returns
        // a fallback or null. It throws a plain Exception whose message embeds the listener's
        // toString, and a caller that must tolerate an unrecognised listener has to catch it.
        throw Exception("Could not extract even listener metadata from event listener $this")
    }
}

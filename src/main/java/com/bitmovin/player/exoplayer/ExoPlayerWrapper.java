/*
 * Declares the player operations that implementations must provide: configuration setters,
 * listener and callback registration, state and position queries, playback commands, and release.
 * Only signatures are defined here, with no behaviour and no threading rules.
 */
package com.bitmovin.player.exoplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.bitmovin.player.exoplayer.source.BitmovinLoaderFactory;

import i.d.a.b.h1;
import i.d.a.b.k1;
import i.d.a.b.v1.g_2;
import i.d.a.b.x0;
import i.d.a.b.y1.e0;
import i.d.a.b.y1.h0;
import i.d.a.b.z0;
import i.d.a.b.z1.l_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ExoPlayerWrapper {
    
    void setPlaybackParameters(h1 playbackParameters);
    
    /**
     * Every listener kind, and the Function0 callbacks as well, has a matching remove method that
     * takes the same type, so callers must keep the instance they added in order to remove it
     * later.
     */
    void addAnalyticsListener(i.d.a.b.n1.b listener);
    
    void setMediaSource(g_2 mediaSource);
    
    void setPlaybackConfig(x0 playbackConfig);
    
    void setSurfaceHolder(SurfaceHolder holder);
    
    void setTrackGroups(e0 trackGroups);
    
    void addPlayerListener(z0.a listener);
    
    void setVideoListener(l_2 listener);
    
    void setLoaderFactory(BitmovinLoaderFactory loaderFactory);
    
    void addCallback(Function0<Unit> callback);
    
    int getRepeatMode();
    
    /**
     * Returns x0, which is the type setPlaybackConfig accepts, while setPlaybackParameters takes
     * h1.
     */
    x0 getPlaybackParameters();
    
    void setSurface(Surface surface);
    
    boolean isPlaying();
    
    boolean isLoading();
    
    int getPlaybackState();
    
    long getTotalBufferedDuration();
    
    long getBufferedDuration();
    
    long getDuration();
    
    int selectTrack(int id);
    
    void setPlayWhenReady(boolean playWhenReady);
    
    void setMuted(boolean muted);
    
    void seekTo(long timeMs);
    
    Object getCurrentTag();
    
    long getContentPosition();
    
    long getBufferedPosition();
    
    long getCurrentPosition();
    
    void setPlaybackSpeed(float speed);
    
    k1 getCurrentTimeline();
    
    /**
     * Track selections are both set and cleared through the same h0 type.
     */
    void setTrackSelections(h0 trackSelections);
    
    void clearTrackSelections(h0 trackSelections);
    
    void prepareMediaSource(g_2 mediaSource);
    
    int getAudioSessionId();
    
    void removePlayerListener(z0.a listener);
    
    void removeVideoListener(l_2 listener);
    
    void removeAnalyticsListener(i.d.a.b.n1.b listener);
    
    void removeCallback(Function0<Unit> callback);
    
    /**
     * release and stop are separate operations, and the interface sets no order between them.
     */
    void release();
    
    void stop();
}

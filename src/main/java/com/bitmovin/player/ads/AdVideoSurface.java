/*
 * Builds the view that shows ad video: a black aspect-ratio frame holding a SurfaceView whose
 * holder is given to the ad player. Ad callbacks and player events drive it. Start and end hide
 * it, while playing, resume and the first rendered frame show it. Video size changes update the
 * frame's aspect ratio. moveTo moves the frame between parent view groups. dispose unregisters the
 * three listeners added by the constructor but leaves the frame in its parent. Visibility changes
 * are posted to the frame's UI thread.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bitmovin.player.AdCallbackPlayer;
import com.bitmovin.player.api.event.data.RenderFirstFrameEvent;
import com.bitmovin.player.api.event.data.VideoSizeChangedEvent;
import com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener;
import com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.model.advertising.AdQuartile;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class AdVideoSurface {
    /**
     * This frame is the only view moveTo adds or removes. The surface view is its single child.
     */
    private final AspectRatioFrameLayout layout;
    private final SurfaceView surfaceView;
    private final OnRenderFirstFrameListener renderFirstFrameListener;
    private final AdCallbackPlayer videoAdPlayer;
    private final AdPlaybackListener adListener;
    private final OnVideoSizeChangedListener videoSizeListener;

    public AdVideoSurface(Context context, AdCallbackPlayer videoAdPlayer, ViewGroup adSurfaceViewGroup) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoAdPlayer, "videoAdPlayer");
        this.videoAdPlayer = videoAdPlayer;

        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(context, null);
        layout.setBackgroundColor(Color.BLACK);
        // The layout parameters are MATCH_PARENT in both dimensions with centred gravity.
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 17));
        this.layout = layout;
        SurfaceView surfaceView = new SurfaceView(context);
        // This lets the ad surface be layered over another regular SurfaceView in the window while
        // staying behind the window itself.
        surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView = surfaceView;
        this.renderFirstFrameListener = new OnRenderFirstFrameListener() {
            @Override // com.bitmovin.player.api.event.listener.OnRenderFirstFrameListener
            public final void onRenderFirstFrame(RenderFirstFrameEvent renderFirstFrameEvent) {
                // The first rendered frame shows the layout. Until then it stays INVISIBLE, as set
                // below.
                AdVideoSurface.this.updateVisibility(true);
            }
        };
        this.adListener = new AdPlaybackListener() {
            @Override
            public void onLoaded() {
                AdPlaybackListener.DefaultImpls.onLoaded(this);
            }

            @Override
            public void onError() {
                AdPlaybackListener.DefaultImpls.onError(this);
            }

            // Hides the surface when the ad ends; the hide path also refreshes the surface.
            @Override
            public void onEnded() {
                AdVideoSurface.this.updateVisibility(false);
            }

            @Override
            public void onAdProgress(double progress, double total) {
                AdPlaybackListener.DefaultImpls.onAdProgress(this, progress, total);
            }

            @Override
            public void onReleased() {
                AdPlaybackListener.DefaultImpls.onReleased(this);
            }

            @Override
            public void onPlaying(double progress) {
                // Playing and resume both make the layout visible again, for example after onStart
                // has hidden it.
                AdVideoSurface.this.updateVisibility(true);
            }

            @Override
            public void onResume(double progress) {
                AdVideoSurface.this.updateVisibility(true);
            }

            @Override
            public void onStart() {
                // onStart hides the layout, so it stays hidden until playing, resume or the first
                // frame shows it.
                AdVideoSurface.this.updateVisibility(false);
            }

            @Override
            public void onPause(double progress) {
                AdPlaybackListener.DefaultImpls.onPause(this, progress);
            }

            @Override
            public void onQuartileReached(AdQuartile adQuartile) {
                Intrinsics.checkNotNullParameter(adQuartile, "quartile");
                AdPlaybackListener.DefaultImpls.onQuartileReached(this, adQuartile);
            }

            @Override
            public void onLoad(SourceItem item) {
                Intrinsics.checkNotNullParameter(item, "sourceItem");
                AdPlaybackListener.DefaultImpls.onLoad(this, item);
            }
        };
        this.videoSizeListener = new OnVideoSizeChangedListener() {
            @Override // com.bitmovin.player.api.event.listener.OnVideoSizeChangedListener
            public final void onVideoSizeChanged(VideoSizeChangedEvent videoSizeChangedEvent) {
                AspectRatioFrameLayout aspectRatioFrameLayout = AdVideoSurface.this.layout;
                Intrinsics.checkNotNullExpressionValue(videoSizeChangedEvent, "event");
                // The frame takes its aspect ratio from each size event, so the surface is
                // letterboxed inside the black background.
                aspectRatioFrameLayout.setAspectRatio(videoSizeChangedEvent.getAspectRatio());
            }
        };
        // INVISIBLE still takes up the frame's space in the parent's layout, unlike GONE.
        layout.setVisibility(4);
        layout.addView(surfaceView);
        // The holder is given to the ad player before the listeners are registered.
        videoAdPlayer.setSurface(surfaceView.getHolder());
        videoAdPlayer.addAdCallback(this.adListener);
        videoAdPlayer.addEventListener(this.videoSizeListener);
        videoAdPlayer.addEventListener(this.renderFirstFrameListener);
        // The initial attach has no previous parent. A null view group leaves the frame detached
        // until a later moveTo.
        moveTo(null, adSurfaceViewGroup);
    }

    public final void moveTo(ViewGroup from, ViewGroup targetAdSurfaceViewGroup) {
        // Either argument may be null: from=null only attaches, and target=null only detaches.
        // Android throws if the frame is added while it still has a parent, so from must be its
        // current parent.
        if (from != null) {
            from.removeView(this.layout);
        }
        if (targetAdSurfaceViewGroup != null) {
            targetAdSurfaceViewGroup.addView(this.layout);
        }
    }

    public final void dispose() {
        AdCallbackPlayer adCallbackPlayer = this.videoAdPlayer;
        adCallbackPlayer.removeAdCallback(this.adListener);
        adCallbackPlayer.removeEventListener(this.videoSizeListener);
        adCallbackPlayer.removeEventListener(this.renderFirstFrameListener);
    }

    private void updateVisibility(final boolean visible) {
        // post runs the change on the view's UI thread, so callbacks from any thread can call
        // this. Changes apply in the order they were posted.
        this.layout.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (visible) {
                    layout.setVisibility(0);
                    return;
                }
                layout.setVisibility(4);
                // The surface is refreshed only on the hide path, after the frame has become
                // invisible.
                SurfaceUtilsKt.refreshSurface(surfaceView);
            }
        });
    }
}

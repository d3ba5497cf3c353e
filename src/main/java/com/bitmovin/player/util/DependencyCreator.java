/*
 * Every method builds a new object on each call and the class keeps no state of its own. The class
 * and its methods are not final, so a subclass can return other objects in their place.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.bitmovin.player.analytics.ImpressionTracker;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

/**
 * Creates the objects that components would otherwise construct themselves: background tasks,
 * dispatchers and the media engine's builder.
 */
public class DependencyCreator {

    public ImpressionTracker.ImpressionSendTask createImpressionTask(ImpressionTracker tracker) {
        // tracker.new binds the inner-class task to this tracker instance, so the task reaches
        // that tracker's state; a null tracker throws NullPointerException here.
        return tracker.new ImpressionSendTask();
    }

    /**
     * A dispatcher that runs blocks on the thread of the given looper.
     */
    public MainCoroutineDispatcher createDispatcher(Looper looper, String name) {
        // A new Handler is made on each call, so two dispatchers for one looper run on the same
        // thread through different handlers; name labels the dispatcher.
        return HandlerDispatcherKt.from(new Handler(looper), name);
    }

    public SimpleExoPlayer.Builder createExoPlayerBuilder(Context context, RenderersFactory renderersFactory) {
        // The builder comes back unbuilt, so the caller sets its options and then calls build.
        return new SimpleExoPlayer.Builder(context, renderersFactory);
    }

    public WebView createWebView(Context context) {
        return new WebView(context);
    }

    /**
     * An explicit intent whose target component is serviceClass within the given context's
     * package.
     */
    public android.content.Intent createIntent(Context context, Class<?> serviceClass) {
        return new android.content.Intent(context, serviceClass);
    }

    public com.bitmovin.player.offline.OfflineDownloader createOfflineDownloader() {
        return new com.bitmovin.player.offline.OfflineDownloader();
    }

    public Handler createHandler() {
        // Bound to the main looper whichever thread calls, so work posted to it runs on the UI
        // thread.
        return new Handler(Looper.getMainLooper());
    }

    public com.bitmovin.player.AdCallbackPlayer createAdPlayer(Context context) {
        return new com.bitmovin.player.AdCallbackPlayer(context);
    }

    public com.bitmovin.player.ads.AdVideoSurface createAdViewHandler(Context context, com.bitmovin.player.AdCallbackPlayer adPlayer, android.view.ViewGroup adViewGroup) {
        return new com.bitmovin.player.ads.AdVideoSurface(context, adPlayer, adViewGroup);
    }
}

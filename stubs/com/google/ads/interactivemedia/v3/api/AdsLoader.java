// Stand-in for the IMA SDK AdsLoader: answers each ads request on the main looper, with an ads manager for the tag or an error.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {
    // The SDK's code for a request it cannot make (AdErrorCode.INVALID_ARGUMENTS).
    static final int INVALID_ARGUMENTS = 1101;

    private final Context context;
    private final ImaSdkSettings settings;
    private final AdDisplayContainer adDisplayContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> adsLoadedListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new CopyOnWriteArrayList<>();

    AdsLoader(Context context, ImaSdkSettings settings, AdDisplayContainer adDisplayContainer) {
        this.context = context;
        this.settings = settings;
        this.adDisplayContainer = adDisplayContainer;
    }

    public ImaSdkSettings getSettings() {
        return settings;
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer(request);
            }
        });
    }

    // No ad is fetched or parsed: a tag that is an http(s) URL becomes the media of the single ad of a
    // new ads manager; any other tag is refused.
    private void answer(AdsRequest request) {
        String tag = request.getAdTagUrl();
        String scheme = tag == null ? null : Uri.parse(tag).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            AdErrorEvent event = new AdErrorEvent(new AdError(INVALID_ARGUMENTS, "Ad tag is not an http(s) URL: " + tag),
                    request.getUserRequestContext());
            for (AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                listener.onAdError(event);
            }
            return;
        }
        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(adDisplayContainer, new AdMediaInfo(tag)),
                request.getUserRequestContext());
        for (AdsLoadedListener listener : adsLoadedListeners) {
            listener.onAdsManagerLoaded(event);
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}

/*
 * Zero-argument function reference bound to an AdsManager; invoke calls start and returns Unit.
 * AdBreakController posts it through HandlerUtils wrapped in InvokeRunnableAlt.
 */
package com.bitmovin.player.ads;

import com.google.ads.interactivemedia.v3.api.AdsManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class StartAdsManagerCall extends FunctionReferenceImpl implements Function0 {
    public StartAdsManagerCall(AdsManager adsManager) {
        super(0, adsManager, AdsManager.class, "start", "start()V", 0);
    }

    public final void callStart() {
        ((AdsManager) this.receiver).start();
    }

    @Override
    public Object invoke() {
        callStart();
        return Unit.INSTANCE;
    }
}

/*
 * Routes VR calls between a local player and a remote player that is used while casting. Getters
 * ask the active VR API, which is the remote one while casting and the local one otherwise. They
 * fall back to null, false or negative infinity when the proxy is destroyed or no API is
 * available. Setters wrap their argument in a one-shot action object and pass it to one of two
 * helpers: one also applies it to the remote player whenever that player has a VR API, the other
 * does so only while casting. Both helpers do nothing once destroyed, and otherwise always end by
 * applying the action to the local player.
 */
package com.bitmovin.player;

import com.bitmovin.player.api.VrApi;
import com.bitmovin.player.config.vr.Vector3;
import com.bitmovin.player.config.vr.ViewingDirection;
import com.bitmovin.player.vr.VrRenderer;
import com.bitmovin.player.vr.orientation.OrientationProvider;

public final class ProxyVrApi implements VrApi {
    private final kotlin.jvm.functions.Function0<Boolean> castingProvider;
    private final kotlin.jvm.functions.Function0<Boolean> destroyedProvider;
    private final PlayerImpl localVr;
    /**
     * May return null. While casting, a null here makes the active VR API null.
     */
    private final kotlin.jvm.functions.Function0<RemotePlayerImpl> remoteVrProvider;

    public ProxyVrApi(PlayerImpl localPlayer, kotlin.jvm.functions.Function0<RemotePlayerImpl> getRemotePlayer, kotlin.jvm.functions.Function0<Boolean> isDestroyed, kotlin.jvm.functions.Function0<Boolean> isCasting) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(localPlayer, "localPlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(getRemotePlayer, "getRemotePlayer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isDestroyed, "isDestroyed");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isCasting, "isCasting");
        this.localVr = localPlayer;
        this.remoteVrProvider = getRemotePlayer;
        this.destroyedProvider = isDestroyed;
        this.castingProvider = isCasting;
    }

    // Applies the action to the remote VR API (if any) and always to the local one.
    private final void applyToVrAll(kotlin.jvm.functions.Function1<? super VrApi, kotlin.Unit> action) {
        // The destroyed check comes first, so neither player is touched once the proxy is
        // destroyed.
        if (this.destroyedProvider.invoke().booleanValue()) {
            return;
        }
        RemotePlayerImpl remotePlayer = this.remoteVrProvider.invoke();
        if (remotePlayer != null) {
            VrApi vr = remotePlayer.getVr();
            if (vr != null) {
                // Runs whether or not casting is active, as long as the remote player has a VR
                // API.
                action.invoke(vr);
            }
        }
        action.invoke(this.localVr.getVr());
    }

    // Applies the action to the remote VR API only while casting, and always to the local one.
    private final void applyToVrForCasting(kotlin.jvm.functions.Function1<? super VrApi, kotlin.Unit> action) {
        VrApi vr;
        if (this.destroyedProvider.invoke().booleanValue()) {
            return;
        }
        RemotePlayerImpl remotePlayer = this.remoteVrProvider.invoke();
        // The casting check comes last, so the remote VR API is fetched even when not casting, but
        // it is then not used.
        if (remotePlayer != null && (vr = remotePlayer.getVr()) != null && this.castingProvider.invoke().booleanValue()) {
            action.invoke(vr);
        }
        // The local VR API receives the action in every case except after destruction.
        action.invoke(this.localVr.getVr());
    }

    /**
     * Returns null when the proxy is destroyed, and also while casting when there is no remote
     * player or it has no VR API. While casting, the local player is never consulted.
     */
    private final VrApi getActiveVr() {
        if (this.destroyedProvider.invoke().booleanValue()) {
            return null;
        }
        if (this.castingProvider.invoke().booleanValue()) {
            RemotePlayerImpl remotePlayer = this.remoteVrProvider.invoke();
            if (remotePlayer != null) {
                return remotePlayer.getVr();
            }
            return null;
        }
        return this.localVr.getVr();
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.getGyroscopicOrientationProvider();
        }
        return null;
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.getTouchOrientationProvider();
        }
        return null;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.getViewingDirection();
        }
        return null;
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        VrApi activeVr = getActiveVr();
        // Negative infinity is the no-value result for the double getters, because a double cannot
        // be null.
        return activeVr != null ? activeVr.getViewingDirectionChangeEventInterval() : Double.NEGATIVE_INFINITY;
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        VrApi activeVr = getActiveVr();
        return activeVr != null ? activeVr.getViewingDirectionChangeThreshold() : Double.NEGATIVE_INFINITY;
    }

    @Override
    public boolean isGyroscopeEnabled() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.isGyroscopeEnabled();
        }
        // Boolean getters report false when there is no active VR API.
        return false;
    }

    @Override
    public boolean isStereo() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.isStereo();
        }
        return false;
    }

    @Override
    public boolean isTouchControlEnabled() {
        VrApi activeVr = getActiveVr();
        if (activeVr != null) {
            return activeVr.isTouchControlEnabled();
        }
        return false;
    }

    @Override
    public void moveViewingDirection(Vector3 direction) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(direction, "direction");
        // Viewing direction moves reach the remote player only while casting.
        applyToVrForCasting(new MoveViewingDirectionAction(direction));
    }

    @Override
    public void setGyroscopeEnabled(boolean enabled) {
        // The enable flags and orientation providers go to every available VR API through
        // applyToVrAll.
        applyToVrAll(new SetGyroscopeEnabledAction(enabled));
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        applyToVrAll(new SetGyroscopicOrientationProviderAction(provider));
    }

    @Override
    public void setStereo(boolean stereo) {
        // Stereo mode, like the viewing direction, reaches the remote player only while casting.
        applyToVrForCasting(new SetStereoAction(stereo));
    }

    @Override
    public void setTouchControlEnabled(boolean enabled) {
        applyToVrAll(new SetTouchControlEnabledAction(enabled));
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        applyToVrAll(new SetTouchOrientationProviderAction(provider));
    }

    @Override
    public void setViewingDirection(ViewingDirection direction) {
        applyToVrForCasting(new SetViewingDirectionAction(direction));
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double interval) {
        // The event interval and threshold go to the remote VR API as well whenever one exists,
        // casting or not.
        applyToVrAll(new SetViewingDirectionChangeEventIntervalAction(interval));
    }

    @Override
    public void setViewingDirectionChangeThreshold(double threshold) {
        applyToVrAll(new SetViewingDirectionChangeThresholdAction(threshold));
    }

    @Override
    public void setVrRenderer(VrRenderer renderer) {
        // The renderer is also set on the remote VR API whenever one exists.
        applyToVrAll(new SetVrRendererAction(renderer));
    }
}

/*
 * Puts several ad players, keyed by ad source type, behind the one AdPlayer interface. Playing a
 * scheduled item goes only to the player registered for the item's current source type. Pause,
 * play, skip and release go to every player. isAd is true as soon as any player reports an ad.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.config.advertising.AdSourceType;

import java.util.Collection;
import java.util.Map;

public final class AdPlayerGroup implements AdPlayer {
    private final Map<AdSourceType, AdPlayer> players;

    public AdPlayerGroup(Map<AdSourceType, ? extends AdPlayer> players) {
        // The caller's map is held as is, not copied, so later changes to it are seen here.
        this.players = (Map<AdSourceType, AdPlayer>) players;
    }

    @Override
    public void skipAd() {
        for (AdPlayer adPlayer : this.players.values()) {
            adPlayer.skipAd();
        }
    }

    @Override
    public void playScheduledAd(ScheduledAdItem scheduledAdItem) {
        // The type comes from the source at the item's current waterfall index, so the same item
        // can route to a different player once its index has moved on.
        AdPlayer adPlayer = this.players.get(AdSourceTypeKt.getAdSourceType(scheduledAdItem));
        if (adPlayer == null) {
            // An item with an unregistered type is logged and dropped, and no error is raised.
            AdPlayerLoggerKt.getLogger().b("no ad player registered for ad type " + AdSourceTypeKt.getAdSourceType(scheduledAdItem));
            return;
        }
        adPlayer.playScheduledAd(scheduledAdItem);
    }

    @Override
    public boolean isAd() {
        Collection<AdPlayer> values = this.players.values();
        // The instanceof check on a non-null collection always passes, so this is only an
        // emptiness test; an empty group returns false on either path.
        if (!(values instanceof Collection) || !values.isEmpty()) {
            for (AdPlayer adPlayer : values) {
                if (adPlayer.isAd()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void pause() {
        for (AdPlayer adPlayer : this.players.values()) {
            adPlayer.pause();
        }
    }

    @Override
    public void play() {
        for (AdPlayer adPlayer : this.players.values()) {
            adPlayer.play();
        }
    }

    @Override
    public void release() {
        for (AdPlayer adPlayer : this.players.values()) {
            adPlayer.release();
        }
    }
}

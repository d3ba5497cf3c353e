package com.bitmovin.player.track;

import com.bitmovin.player.config.track.MediaTrackRole;
import com.bitmovin.player.subtitle.DashRole;

import kotlin.collections.CollectionsKt;

import i.d.a.b.l0;

import java.util.ArrayList;
import java.util.List;

public final class FormatMetadata {
    public static final List<MediaTrackRole> rolesFromFlags(l0 $this$roles) {
        ArrayList ret = new ArrayList();
        MediaTrackRole mediaTrackRole;
        if (($this$roles.j & 1) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Main.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 2) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Alternate.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 4) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Supplementary.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 8) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Commentary.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 16) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Dub.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 32) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Emergency.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 64) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Caption.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 128) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Subtitle.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 256) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Sign.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 512) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Description.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 1048576) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.ForcedSubtitle.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.j & 2048) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.EnhancedAudioIntelligibility.getValue(), null, 4, null);
            ret.add(mediaTrackRole);
        }

        return CollectionsKt.toList(ret);
    }

    public static final boolean isForced(l0 $this$isForced) {
        return ($this$isForced.j & 1048576) == 1048576 ? true : ($this$isForced.i_3 & 2) == 2;
    }

    public static final boolean isTrickPlay(l0 $this$isTrickPlay) {
        return ($this$isTrickPlay.j & 16384) == 16384;
    }
}

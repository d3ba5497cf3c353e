/*
 * Reads the flag fields of an ExoPlayer Format into player track information. rolesFromFlags turns
 * each recognized role bit into a DASH role entry, isForced looks for a forced marker in either
 * the role flags or the selection flags, and isTrickPlay tests a single role bit. All three are
 * static and read the Format without changing it.
 */
package com.bitmovin.player.track;

import com.bitmovin.player.config.track.MediaTrackRole;
import com.bitmovin.player.subtitle.DashRole;

import kotlin.collections.CollectionsKt;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

public final class FormatMetadata {
    public static final List<MediaTrackRole> rolesFromFlags(Format $this$roles) {
        // Roles are added in the order the bits are tested below, so roleFlags 129 (1 + 128)
        // yields Main then Subtitle, and 0 yields an empty list.
        ArrayList ret = new ArrayList();
        MediaTrackRole mediaTrackRole;
        if (($this$roles.roleFlags & 1) != 0) {
            // Every role uses the DASH 2011 role scheme URI and passes null as its third argument.
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Main.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 2) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Alternate.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 4) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Supplementary.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 8) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Commentary.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 16) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Dub.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 32) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Emergency.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 64) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Caption.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 128) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Subtitle.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 256) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Sign.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 512) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.Description.getValue(), null);
            ret.add(mediaTrackRole);
        }

        // Bit 1048576 is tested before 2048, so ForcedSubtitle comes before
        // EnhancedAudioIntelligibility in the result; bits such as 1024 or 16384 add no role.
        if (($this$roles.roleFlags & 1048576) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.ForcedSubtitle.getValue(), null);
            ret.add(mediaTrackRole);
        }

        if (($this$roles.roleFlags & 2048) != 0) {
            mediaTrackRole = new MediaTrackRole("urn:mpeg:dash:role:2011", DashRole.EnhancedAudioIntelligibility.getValue(), null);
            ret.add(mediaTrackRole);
        }

        return CollectionsKt.toList(ret);
    }

    public static final boolean isForced(Format $this$isForced) {
        // The role bit is checked first; without it, bit 2 of selectionFlags decides, so roleFlags
        // 0 with selectionFlags 3 still counts as forced.
        return ($this$isForced.roleFlags & 1048576) == 1048576 ? true : ($this$isForced.selectionFlags & 2) == 2;
    }

    public static final boolean isTrickPlay(Format $this$isTrickPlay) {
        // Only bit 16384 of roleFlags is consulted; selectionFlags plays no part.
        return ($this$isTrickPlay.roleFlags & 16384) == 16384;
    }
}

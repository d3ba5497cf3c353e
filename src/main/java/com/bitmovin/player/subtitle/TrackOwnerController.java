/*
 * Forwards cue enter and exit calls to a replaceable delegate, dropping null cues and calls made
 * while no delegate is set; setDelegate with null turns forwarding off.
 */
package com.bitmovin.player.subtitle;

import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.config.track.SubtitleTrackController;

public class TrackOwnerController implements SubtitleTrackController
{
    private SubtitleTrackController delegate;

    public void setDelegate(SubtitleTrackController delegate) {
        this.delegate = delegate;
    }

    @Override
    public void cueEnter(Cue cue) {
        if (this.delegate != null && cue != null) {
            this.delegate.cueEnter(cue);
        }
    }

    @Override
    public void cueExit(Cue cue) {
        if (this.delegate != null && cue != null) {
            this.delegate.cueExit(cue);
        }
    }
}

/*
 * Receives cues as they change state: cueEnter is called when a cue should be shown, and cueExit
 * when that same cue should be hidden.
 */
package com.bitmovin.player.config.track;

@SuppressWarnings("unused")
public interface SubtitleTrackController {

    /**
     * Callback which gets called if a cue should be displayed.
     * @param cue the cue to display
     */
    void cueEnter(Cue cue);

    /**
     * Callback which gets called if a cue should be hidden.
     * @param cue the cue to hide
     */
    void cueExit(Cue cue);
}

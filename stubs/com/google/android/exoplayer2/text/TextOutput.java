// Stand-in for ExoPlayer 2.x TextOutput: a receiver of subtitle cues registered on the player.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
    void onCues(List<Cue> cues);
}

// Stand-in for ExoPlayer 2.x MediaCodecAudioRenderer: the audio renderer; it decodes and plays nothing.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;

public class MediaCodecAudioRenderer extends BaseRenderer {
    public MediaCodecAudioRenderer() {
        super(C.TRACK_TYPE_AUDIO);
    }
}

// Stand-in for ExoPlayer 2.x text.webvtt.WebvttSubtitle: the cues of a WebVTT file in file order.
package com.google.android.exoplayer2.text.webvtt;

import java.util.List;

public final class WebvttSubtitle {
    public final List<WebvttCueInfo> cueInfos;

    public WebvttSubtitle(List<WebvttCueInfo> cueInfos) {
        this.cueInfos = cueInfos;
    }
}

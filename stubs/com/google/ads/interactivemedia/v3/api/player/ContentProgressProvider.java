// Stand-in for the IMA SDK ContentProgressProvider: reports the content position to the ads SDK.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}

// Stand-in for the IMA SDK AdMediaInfo: the media URL of the ad handed to the video ad player.
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {
    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

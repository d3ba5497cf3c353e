/*
 * Adds the result type of a remote method to the event mapping; e.g. SubtitleTrack[].class for
 * getAvailableSubtitles.
 */
package com.bitmovin.player.cast.data.messaging;

public class CastMethodMapping extends CastEventMapping {
    private Class responseType;

    public CastMethodMapping(Class listenerClass, Class eventClass, Class resultType) {
        super(listenerClass, eventClass);
        this.responseType = resultType;
    }

    public Class getResponseType() {
        return responseType;
    }
}

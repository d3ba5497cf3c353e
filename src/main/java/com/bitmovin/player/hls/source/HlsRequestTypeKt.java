/*
 * Maps a track type to the data type id later used for its chunk requests: 0 to 10001, 1 to 10002,
 * 3 to 10003, and anything else to 1.
 */
package com.bitmovin.player.hls.source;

public final class HlsRequestTypeKt {
    public static final int toRequestTypeId(int dataType) {
        return mapDataType(dataType);
    }

    private static final int mapDataType(int dataType) {
        int retval;

        if (dataType == 0) {
            retval = 10001;
        } else if (dataType == 1) {
            retval = 10002;
        } else if (dataType != 3) {
            retval = 1;
        } else {
            retval = 10003;
        }

        return retval;
    }
}

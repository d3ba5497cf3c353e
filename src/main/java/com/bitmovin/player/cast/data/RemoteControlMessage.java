package com.bitmovin.player.cast.data;

import com.google.gson.annotations.SerializedName;

/**
 * A typed message carrying {@link RemoteControlData}.
 */
public class RemoteControlMessage {
    public static final int SOURCE_SETUP = 0;
    public static final int PLAYER_API_METHODCALL = 1;
    public static final int CUSTOM_DATA = 2;
    @SerializedName("type")
    private int type;
    @SerializedName("data")
    private RemoteControlData data;

    public RemoteControlMessage(int type, RemoteControlData data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the data of this message.
     *
     * @return Returns the data of this message.
     */
    public RemoteControlData getData() {
        return data;
    }


    /**
     * Returns the type of this message.
     *
     * @return Returns the type of this message.
     */
    public int getType() {
        return type;
    }
}

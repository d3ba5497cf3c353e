/*
 * Player event that carries a video quality id, which toString serialises as JSON.
 */
package tv.accedo.xdk.ext.device.android.bitmovin;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer;

public class OnVideoQualityChangedPlayerEvent extends MediaPlayer.PlayerEvent {

    private String videoQualityId;

    public OnVideoQualityChangedPlayerEvent(EventType eventType) {
        super(eventType);
    }

    public String getVideoQualityId() {
        return videoQualityId;
    }

    public void setVideoQualityId(String videoQualityId) {
        this.videoQualityId = videoQualityId;
    }

    @Override
    public String toString() {

        // For id "720" this gives {"type":"videoQualityChange","videoQualityId":"720"}; a null id
        // removes the key and leaves only type.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "videoQualityChange");
            json.put("videoQualityId", videoQualityId);
        } catch (JSONException e) {
            // the fields written so far are returned
        }

        return json.toString();
    }

}

/*
 * Defines the player contract used by the JavaScript bridge and the event object that players send
 * to registered listeners. A PlayerEvent is filled in through its setters, and toString turns it
 * into a JSON string for the script side. The event type is written as its callback name, such as
 * onLoad or onError, instead of the enum constant's name.
 */
package tv.accedo.xdk.ext.device.android.shared.player;

import android.view.SurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

public interface MediaPlayer {

    interface EventListener {
        void onEvent(PlayerEvent event);
    }

    class PlayerEvent {
        private EventType type;
        private String state, errorMessage, errorType;
        /**
         * Duration in milliseconds, which BasicMediaPlayer sets from the platform player only for
         * Load events.
         */
        private int duration;

        public PlayerEvent(EventType eventType) {
            this.type = eventType;
        }

        public int getDuration() {
            return duration;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorType() {
            return errorType;
        }

        public EventType getEventType() {
            return type;
        }

        public String getState() {
            return state;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setErrorType(String errorType) {
            this.errorType = errorType;
        }

        public void setEventType(EventType type) {
            this.type = type;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            // Fields left null are omitted, because JSONObject.put with a null value removes the
            // key, while duration is always written and is 0 when unset. For example, a Complete
            // event gives {"type":"onComplete","state":"stopped","duration":0}.
            JSONObject object = new JSONObject();
            try {
                object.put("type", type.getType());
                object.put("state", getState());
                object.put("duration", duration);
                object.put("errorType", errorType);
                object.put("errorMessage", errorMessage);
            } catch (JSONException e) {
                String message = String.valueOf(e.getClass()) + ": " + e.getMessage() + ": " + e.getCause();
            }
            return object.toString();
        }

        public enum EventType {
            /**
             * Each constant carries the name sent to the script side, and toString returns that
             * same name.
             */
            Complete("onComplete"), Error("onError"), Load("onLoad"), StateChange("stateChange");
            private String type;

            EventType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            @Override
            public String toString() {
                return type;
            }

        }
    }

    void addEventListener(EventListener eventListener);

    String getAudioTracks();

    int getCurrentAudioTrackIndex();

    int getCurrentPosition();

    int getDuration();

    void load(String url);

    void pause();

    void play();

    /**
     * The start position is in milliseconds; BasicMediaPlayer passes it on to the platform
     * player's seek after starting playback.
     */
    void play(int milliseconds);

    void removeEventListener(EventListener eventListener);

    void reset();

    /**
     * The position is in milliseconds; BasicMediaPlayer clamps it near the end and defers it until
     * the first frame renders.
     */
    void seekTo(int milliseconds);

    void setAudioTrack(int selectedAudioTrack);

    void setDisplay(SurfaceView surfaceView);

    void setDrmAttributes(String jsonData);

    void setFullscreen();

    void setSpeed(float s);

    void setVolume(float volume);

    void setWindowSize(int x, int y, int width, int height);

    void stop();

}

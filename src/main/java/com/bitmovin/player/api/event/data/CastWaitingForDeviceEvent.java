/*
 * Event for a cast session waiting on a device, wrapping the device name, the playback time and
 * the event timestamp in one CastPayload.
 */
package com.bitmovin.player.api.event.data;

public class CastWaitingForDeviceEvent extends BitmovinPlayerEvent {

    private CastPayload castPayload;

    public CastWaitingForDeviceEvent(String deviceName, double currentTime) {
        // The timestamp is read from the inherited getTimestamp() during construction, and the
        // payload constructor expects timestamp, current time, then device name, which differs
        // from this constructor's order.
        castPayload = new CastPayload(getTimestamp(), currentTime, deviceName);
    }

    public CastPayload getCastPayload() {
        return castPayload;
    }

    public static class CastPayload {

        /**
         * Each payload reports the fixed type "cast"; the field is final and is not set by the
         * constructor.
         */
        private final String type = "cast";
        private double currentTime;
        private String deviceName;
        private long timestamp;

        public CastPayload(long timestamp, double currentTime, String deviceName) {
            this.currentTime = currentTime;
            this.deviceName = deviceName;
            this.timestamp = timestamp;
        }

        public double getCurrentTime() {
            return currentTime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getType() {
            return type;
        }
    }
}

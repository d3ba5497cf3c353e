/*
 * Defines the local broadcast action names and the activity lifecycle states that pass between the
 * activity and the system bridge. Each state carries the name of its Android callback as its
 * broadcast text.
 */
package tv.accedo.xdk.ext.device.android.shared;

public final class ApplicationEvent {

    private static final String NAMESPACE = "tv.accedo.xdk.ext.device.android";

    private ApplicationEvent() {}

    /**
     * Fired when the android activity lifecycle status changed.
     */
    public static final String ACTIVITY_STATUS_CHANGE = NAMESPACE + ".activity.STATUS_CHANGE";
    /**
     * Fired when the network connection status changed.
     */
    public static final String SYSTEM_NETWORK_STATUS_CHANGE = NAMESPACE + ".system.NETWORK_STATUS_CHANGE";

    public enum ActivityState {
        STARTED("onStart"),
        PAUSED("onPause"),
        RESUMED("onResume"),
        STOPPED("onStop"),
        UNKNOWN("");

        private final String mState;

        ActivityState(String state) {
            mState = state;
        }

        @Override
        public String toString() {
            return mState;
        }

        /**
         * Maps a callback name back to its state by exact, case-sensitive match, so "onStart"
         * gives STARTED, while "onstart" or "" gives UNKNOWN. A null argument throws, because a
         * string switch dereferences its value.
         */
        public static ActivityState getState(String state) {
            switch (state) {
                case "onStart":
                    return STARTED;
                case "onResume":
                    return RESUMED;
                case "onPause":
                    return PAUSED;
                case "onStop":
                    return STOPPED;
                default:
                    return UNKNOWN;
            }
        }
    }
}

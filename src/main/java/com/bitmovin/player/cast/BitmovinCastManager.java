package com.bitmovin.player.cast;

import android.content.Context;

import com.bitmovin.player.cast.data.MetadataMessage;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.util.drm.CueConverter;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Central point of managing Google Cast functionality.
 *
 * The Bitmovin cast manager needs to be initialized. Once initialized, the cast manager can be
 * retrieved using {@link BitmovinCastManager#getInstance()}. In doing so, make sure to update the context to
 * the active activity by calling {@link #updateContext(Context)} every time an activity gets resumed.
 */
public class BitmovinCastManager {

    /**
     * Set once by the first initialize call and never replaced, so later initialize calls with
     * other arguments are ignored.
     */
    private static BitmovinCastManager instance;

    private String applicationId;
    private String messageNamespace;
    private com.google.android.gms.cast.framework.CastContext castContext;
    private CastDialogController dialogHelper;
    private List<Cast.MessageReceivedCallback> messageReceivedCallbacks;
    /**
     * Starts as no devices until a CastContext reports its state, so isCastAvailable returns false
     * before updateContext has run.
     */
    private int castState = CastState.NO_DEVICES_AVAILABLE;
    private Class castControllerActivityClass;

    private GoogleCastReceiverVersion googleCastReceiverVersion;

    /**
     * Kept in a field so the same callback object is registered with every session;
     * dispatchMessage fans each message out to all added callbacks.
     */
    private Cast.MessageReceivedCallback messageReceivedCallback = this::dispatchMessage;

    /**
     * Kept as a single instance so setUpCastContext can remove it before adding it again and never
     * registers it twice.
     */
    private CastStateListener castStateListener = this::setCastState;

    private BitmovinCastManager(String applicationId, String messageNamespace, GoogleCastReceiverVersion googleCastReceiverVersion, Class castControllerActivityClass) {
        this.applicationId = applicationId;
        this.messageNamespace = messageNamespace;
        this.castControllerActivityClass = castControllerActivityClass;
        this.googleCastReceiverVersion = googleCastReceiverVersion;
        // Copy-on-write lets callbacks be added or removed while dispatchMessage is iterating,
        // without a ConcurrentModificationException.
        this.messageReceivedCallbacks = new CopyOnWriteArrayList<>();
    }

    private void setCastState(int castState) {
        this.castState = castState;
    }

    /**
     * Initializes with default Google Cast receiver application: V2 with shared namespace {@literal com.bitmovin.player.cast2}.
     *
     * @see GoogleCastReceiverVersion#V2
     * @see #initialize(String, String, Class) to set a custom application
     */
    public static void initialize() {
        // Falls through to V2 defaults with the bundled ExpandedControllerActivity.
        initialize(ExpandedControllerActivity.class);
    }

    /**
     * Initializes with default Google Cast receiver application for the given {@link GoogleCastReceiverVersion}.
     *
     * @see #initialize(String, String, Class) to set a custom application
     */
    public static void initialize(GoogleCastReceiverVersion googleCastReceiverVersion) {
        // Passes a null activity class, so the options provider later sets no target or expanded
        // controller activity.
        initialize(null, googleCastReceiverVersion, null);
    }

    /**
     * Initializes with default Google Cast receiver application for the given cast controller activity.
     * To change the cast receiver version the next initialize method must be used.
     *
     * @param castControllerActivityClass The class which extends {@link com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity} to be shown when casting content.
     * @see #initialize(String, GoogleCastReceiverVersion, String, Class) to set a custom application
     */
    public static void initialize(Class castControllerActivityClass) {
        // A null application ID makes the full initializer pick the default receiver and namespace
        // for V2.
        initialize(null, GoogleCastReceiverVersion.V2, null, castControllerActivityClass);
    }

    /**
     * Initialize with default application ID for {@link GoogleCastReceiverVersion}, unless a custom applicationId is given.
     *
     * @param applicationId         custom receiver application ID
     * @param googleCastReceiverVersion custom version
     * @param messageNamespace      namespace for custom cast messages; see {@link #getMessageNamespace()}
     */
    public static void initialize(String applicationId, GoogleCastReceiverVersion googleCastReceiverVersion, String messageNamespace) {
        initialize(applicationId, googleCastReceiverVersion, messageNamespace, ExpandedControllerActivity.class);
    }

    /**
     * Synchronized so that two threads cannot both see no instance and each build one.
     */
    public static synchronized void initialize(String applicationId, GoogleCastReceiverVersion googleCastReceiverVersion, String messageNamespace, Class castControllerActivityClass) {
        // A second call returns without effect, even when its arguments differ from the first.
        if (isInitialized()) {
            return;
        }

        // Defaults are used only when no application ID is given; a custom ID keeps the caller's
        // namespace, which may be null.
        if (applicationId == null) {
            switch (googleCastReceiverVersion) {
                case V3:
                    applicationId = "CAST_RECEIVER_APP_ID_V3";
                    messageNamespace = "urn:x-cast:com.bitmovin.player.caf";
                    break;
                // Any version other than V3, including null, is treated as V2, and the stored
                // version is set to V2.
                default:
                    applicationId = "CAST_RECEIVER_APP_ID_V2";
                    googleCastReceiverVersion = GoogleCastReceiverVersion.V2;
                    messageNamespace = "urn:x-cast:com.bitmovin.player.cast2";
                    break;
            }
        }

        // With a custom application ID the version is stored as passed and is not normalized to
        // V2.
        instance = new BitmovinCastManager(applicationId, messageNamespace, googleCastReceiverVersion, castControllerActivityClass);
    }

    /**
     * Initialize manually with custom receiver. Namespace must match with receiver's.
     *
     * @param applicationId    custom receiver application ID
     * @param messageNamespace namespace for custom cast messages; see {@link #getMessageNamespace()}
     * @see #initialize(String, GoogleCastReceiverVersion, String, Class)
     */
    @Deprecated
    public static void initialize(String applicationId, String messageNamespace) {
        initialize(applicationId, GoogleCastReceiverVersion.V2, messageNamespace, ExpandedControllerActivity.class);
    }

    /**
     * Initialize manually with custom receiver. Namespace must match with receiver's.
     *
     * @param applicationId                    custom receiver application ID
     * @param messageNamespace                 namespace for custom cast messages; see {@link #getMessageNamespace()}
     * @param castControllerActivityClass The class which extends {@link com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity} to be shown when casting content.
     * @see #initialize(String, GoogleCastReceiverVersion, String, Class)
     */
    @Deprecated
    public static synchronized void initialize(String applicationId, String messageNamespace, Class castControllerActivityClass) {
        initialize(applicationId, GoogleCastReceiverVersion.V2, messageNamespace, castControllerActivityClass);
    }

    /**
     * @return true if the Bitmovin cast manager has been initialized
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Returns the singleton instance to perform cast commands on.
     *
     *
     * @return Instance of the cast manager, initialized with defaults if {@link #initialize()}
     * hasn't been called before
     */
    public static BitmovinCastManager getInstance() {
        // Lazily initializes with defaults, so calling getInstance before a custom initialize
        // locks in the defaults.
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    /**
     * Add given {@link Cast.MessageReceivedCallback} to be called every time Cast receiver sends message to sender.
     *
     * @param messageReceivedCallback callback to be added
     * @see #removeMessageReceivedCallback(Cast.MessageReceivedCallback)
     */
    public void addMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        messageReceivedCallbacks.add(messageReceivedCallback);
    }

    /**
     * Disconnect current CastSession
     *
     */
    public void disconnect() {
        // Throws a NullPointerException if updateContext has not run yet, because castContext is
        // still null.
        castContext.getSessionManager().endCurrentSession(true);
    }

    private void setUpCastContext(Context context) {
        castContext = CastContext.getSharedInstance(context);
        // Each listener is removed before it is added so that repeated updateContext calls on
        // resume do not register it more than once.
        castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, com.google.android.gms.cast.framework.CastSession.class);
        castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, com.google.android.gms.cast.framework.CastSession.class);
        castContext.removeCastStateListener(castStateListener);
        castContext.addCastStateListener(castStateListener);
        // Reads the current state at once, because the listener only reports later changes.
        setCastState(castContext.getCastState());
    }

    /**
     * Call every time an activity gets resumed to update the context of the Bitmovin CastManager.
     *
     * @param context the activity context
     */
    public void updateContext(Context context) {
        setUpCastContext(context);
        dialogHelper = new CastDialogController(context);
        // The dialog is rebuilt for each new context, so it is bound to the most recently resumed
        // activity.
        dialogHelper.setRouteSelector(castContext.getMergedSelector());
        final com.google.android.gms.cast.framework.CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        // A session that already exists is not reported through onSessionStarted, so its callbacks
        // are attached here.
        if (CueConverter.isCastConnected(castSession)) {
            attachMessageCallbacks(castSession);
        }
    }

    /**
     * @return The cast context, set up for the given context if updateContext has not run yet.
     */
    public CastContext getCastContext(Context context) {
        if (castContext == null) {
            setUpCastContext(context);
        }
        return castContext;
    }

    /**
     * @return The receiver application ID.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @return The namespace used for communication between sender and receiver.
     */
    public String getMessageNamespace() {
        return messageNamespace;
    }

    /**
     * @return The activity which shall be shown when casting content.
     */
    public Class getCastControllerActivityClass() {
        return this.castControllerActivityClass;
    }

    /**
     * @return The selected version of Google Cast in use. This is either selected by default or set by initializer.
     */
    public GoogleCastReceiverVersion getGoogleCastReceiverVersion() {
        return googleCastReceiverVersion;
    }

    /**
     * Checks whether a cast device is available on the network and returns true if so.
     *
     * @return true, if neither Google Cast is disabled in settings nor no Google Cast device is available on the network, false otherwise.
     */
    public boolean isCastAvailable() {
        return castState != CastState.NO_DEVICES_AVAILABLE;
    }

    /**
     * @return true if there is currently a connected Cast session, false otherwise.
     * @see #isCastAvailable()
     */
    public boolean isConnected() {
        return castState == CastState.CONNECTED;
    }

    /**
     * @return true if there is currently a Cast session which is connecting to a cast device, false otherwise.
     */
    public boolean isConnecting() {
        return castState == CastState.CONNECTING;
    }

    /**
     * Removes given {@link Cast.MessageReceivedCallback} from list
     *
     * @param messageReceivedCallback callback to be removed
     * @see #addMessageReceivedCallback(Cast.MessageReceivedCallback)
     */
    public void removeMessageReceivedCallback(Cast.MessageReceivedCallback messageReceivedCallback) {
        messageReceivedCallbacks.remove(messageReceivedCallback);
    }

    /**
     * Send message to the casting device
     *
     * @param message message to be sent
     * @return true if message was sent, false if there is no session
     * @throws IllegalArgumentException if message is null
     * @throws IllegalStateException    if updateContext() was not called before
     * @see #sendMessage(String, String)
     */
    public boolean sendMessage(String message) {
        return sendMessage(message, getMessageNamespace());
    }

    /**
     * Send a message to the receiver using the provided namespace
     *
     * @param message   message to be sent
     * @param namespace to be used with message
     * @return true if message was sent, false if there is no session
     * @throws IllegalArgumentException if message is null
     * @throws IllegalStateException    if updateContext() was not called before
     * @see #sendMessage(String)
     */
    public boolean sendMessage(String message, String namespace) {
        if (castContext == null) {
            throw new IllegalStateException("updateContext must be called before messages can be send");
        }

        if (message == null) {
            throw new IllegalArgumentException("message might not be null");
        }

        // A null namespace falls back to the configured one; if that is also null, nothing is
        // sent.
        if (namespace == null) {
            namespace = getMessageNamespace();
        }

        if (namespace == null) {
            return false;
        }

        final com.google.android.gms.cast.framework.CastSession session = castContext.getSessionManager().getCurrentCastSession();
        if (!CueConverter.isCastConnected(session)) {
            return false;
        }
        session.sendMessage(namespace, message);
        return true;
    }

    /**
     * V3 receivers expect a string message type and other versions expect the number 2; the same
     * rules apply as for sendMessage, including the exceptions.
     */
    public boolean sendMetadata(Map<String, ?> metadata) {
        Object type;
        switch (googleCastReceiverVersion) {
            case V3:
                type = "METADATA";
                break;
            default:
                type = 2;
                break;
        }

        final MetadataMessage message = new MetadataMessage(type, metadata);
        final String json = JsonConverter.getInstance().toJson(message);
        return sendMessage(json);
    }

    /**
     * Show the media route dialog.
     */

    public boolean showDialog() {
        // Throws a NullPointerException until updateContext has created the dialog controller.
        return dialogHelper.showDialog();
    }

    private void dispatchMessage(CastDevice castDevice, String namespace, String message) {
        for (Cast.MessageReceivedCallback cb : messageReceivedCallbacks) {
            cb.onMessageReceived(castDevice, namespace, message);
        }
    }

    private void attachMessageCallbacks(com.google.android.gms.cast.framework.CastSession session) {
        try {
            // Only the configured namespace is listened to; messages on other namespaces never
            // reach the callbacks.
            session.setMessageReceivedCallbacks(messageNamespace, messageReceivedCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches message callbacks to every newly started session so that receiver messages keep
     * flowing after a reconnect.
     */
    private com.bitmovin.player.cast.listener.DefaultSessionManagerListener sessionManagerListener = new com.bitmovin.player.cast.listener.DefaultSessionManagerListener() {
        @Override
        public void onSessionStarted(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {
            attachMessageCallbacks(castSession);
        }
    };
}

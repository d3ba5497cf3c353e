/*
 * Keeps a media-style system notification in step with one BitmovinPlayer and turns taps on its
 * buttons back into player calls. setPlayer attaches listeners, and source-load, ready, play,
 * pause and finish events all call startNotification. That method builds and posts the
 * notification and, on the first call only, registers the broadcast receiver for every default and
 * custom action string. Setters change a field and repost only while a notification is shown. A
 * large icon may arrive later through BitmapCallback, and stopNotification cancels the
 * notification and unregisters the receiver.
 */
package com.bitmovin.player.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;

import com.bitmovin.player.BitmovinPlayer;
import com.bitmovin.player.R;
import com.bitmovin.player.api.event.data.PausedEvent;
import com.bitmovin.player.api.event.data.PlayEvent;
import com.bitmovin.player.api.event.data.PlaybackFinishedEvent;
import com.bitmovin.player.api.event.data.ReadyEvent;
import com.bitmovin.player.api.event.data.SourceLoadEvent;
import com.bitmovin.player.api.event.listener.OnPausedListener;
import com.bitmovin.player.api.event.listener.OnPlayListener;
import com.bitmovin.player.api.event.listener.OnPlaybackFinishedListener;
import com.bitmovin.player.api.event.listener.OnReadyListener;
import com.bitmovin.player.api.event.listener.OnSourceLoadListener;
import com.bitmovin.player.config.media.SourceItem;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BitmovinPlayerNotificationManager {

    /**
     * Intent action strings; each is a key of defaultActions and is added to the receiver's
     * IntentFilter in the constructor.
     */
    public static final String ACTION_PLAY = "com.bitmovin.player.play";
    public static final String ACTION_REPLAY = "com.bitmovin.player.replay";
    public static final String ACTION_PAUSE = "com.bitmovin.player.pause";
    public static final String ACTION_STOP = "com.bitmovin.player.stop";
    public static final String ACTION_FAST_FORWARD = "com.bitmovin.player.ffwd";
    public static final String ACTION_REWIND = "com.bitmovin.player.rewind";

    /**
     * Tags a large-icon request with the requestCounter value at the time createNotification asked
     * the adapter for it. A null bitmap is dropped; otherwise the work moves to the main looper,
     * where the bitmap is used only if a player is still set, the notification is still shown and
     * no newer request has been made.
     */
    public final class BitmapCallback {
        private final int requestId;

        private BitmapCallback(int requestId) {
            this.requestId = requestId;
        }
        public void deliverBitmap(Bitmap bitmap) {
            if(bitmap != null) {
                mainHandler.post(() -> {
                    // Example: request 3 is pending, then a setter reposts and issues request 4;
                    // when request 3 delivers, 3 != 4 and the bitmap is ignored.
                    if(player != null && requestId == requestCounter && isNotificationShown) {
                        // Passing the bitmap makes createNotification skip the adapter lookup, so
                        // this repost does not raise requestCounter again.
                        postNotification(bitmap);
                    }
                });
            }
        }
    }

    /**
     * Maps broadcast action strings back to player calls; a broadcast is ignored when no player is
     * attached or no notification is shown.
     */
    public class ActionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BitmovinPlayer player = BitmovinPlayerNotificationManager.this.player;
            if(player == null || !isNotificationShown) {
                return;
            }
            String action = intent.getAction();
            // Replay uses the same path as play, so both call player.play().
            if(ACTION_REPLAY.equals(action)) {
                action = ACTION_PLAY;
            }
            if(ACTION_PLAY.equals(action) || ACTION_PAUSE.equals(action)) {
                if(ACTION_PLAY.equals(action)) {
                    player.play();
                } else {
                    player.pause();
                }
            } else if(ACTION_FAST_FORWARD.equals(action) || ACTION_REWIND.equals(action)) {
                // Increments are stored in milliseconds but the player works in seconds, hence the
                // division by 1000.0; rewind is made negative so one addition serves both
                // directions.
                long incrementMs;
                if(ACTION_FAST_FORWARD.equals(action)) {
                    incrementMs = fastForwardIncrementMs;
                } else {
                    incrementMs = -rewindIncrementMs;
                }
                // Live streams move within the time-shift offset instead of seeking; example:
                // getTimeShift -10.0 with fast-forward 15000 ms gives timeShift(5.0).
                if(player.isLive()) {
                    player.timeShift(player.getTimeShift() + incrementMs / 1000.0);
                } else {
                    // Example: at 42.0 s the default fast-forward seeks to 57.0, and the default
                    // rewind at 20.0 s seeks to 15.0.
                    player.seek(player.getCurrentTime() + incrementMs / 1000.0);
                }
            } else if(ACTION_STOP.equals(action)) {
                // Unloads first, then cancels the notification and unregisters this receiver
                // through stopNotification.
                player.unload();
                stopNotification();
            } else if(customActionReceiver != null && customActions.containsKey(action)) {
                customActionReceiver.onCustomAction(player, action, intent);
            }
        }
    }

    public static final int DEFAULT_FAST_FORWARD_MS = 15000;
    public static final int DEFAULT_REWIND_MS = 5000;

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final MediaDescriptionAdapter mediaDescriptionAdapter;
    private final CustomActionReceiver customActionReceiver;

    /**
     * Bound to the main looper so late bitmap deliveries are handled on the main thread.
     */
    private final Handler mainHandler;
    private final NotificationManagerCompat notificationManager;
    private final ActionBroadcastReceiver actionReceiver;
    private final IntentFilter intentFilter;
    /**
     * Custom action objects keyed by intent action, taken from createCustomActions, or an empty
     * map when there is no receiver.
     */
    private final Map<String, NotificationCompat.Action> customActions;
    private final Map<String, NotificationCompat.Action> defaultActions;

    private NotificationListener notificationListener;
    private MediaSessionCompat.Token mediaSessionToken;
    /**
     * Used as the delete intent and style cancel intent; it starts as the default stop intent but
     * only takes effect once stopAction is non-null.
     */
    private PendingIntent stopPendingIntent;
    private BitmovinPlayer player;
    private boolean usePlayPauseActions;
    private boolean ongoing;
    private boolean colorized;
    private boolean useChronometer;
    private int color;
    private int smallIcon;
    private int defaults;
    private int priority;
    private long fastForwardIncrementMs;
    private long rewindIncrementMs;
    private String stopAction;
    private int badgeIconType;
    private int visibility;

    /**
     * Raised for each adapter icon request in createNotification; BitmapCallback compares against
     * it to discard stale bitmaps.
     */
    private int requestCounter;
    /**
     * True from the first startNotification until stopNotification; it keeps registerReceiver and
     * unregisterReceiver paired and gates every repost.
     */
    private boolean isNotificationShown;

    /**
     * Creates the notification channel first, then builds a manager
     * without a custom action receiver.
     */
    public static BitmovinPlayerNotificationManager createWithNotificationChannel(Context context, String channelId, int channelName, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        NotificationUtil.createNotificationChannel(context, channelId, channelName, 0, 2);
        return new BitmovinPlayerNotificationManager(context, channelId, notificationId, mediaDescriptionAdapter);
    }

    public BitmovinPlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter) {
        this(context, channelId, notificationId, mediaDescriptionAdapter, null);
    }
    public BitmovinPlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter mediaDescriptionAdapter, CustomActionReceiver customActionReceiver) {
        // Keeps the application context, so registering and unregistering the receiver do not
        // depend on the caller's context.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        // A null adapter is replaced by a DefaultMediaDescriptor built from the app's assets, so
        // later icon and content-intent calls need no null check.
        this.mediaDescriptionAdapter = mediaDescriptionAdapter != null ? mediaDescriptionAdapter : new DefaultMediaDescriptor(this.context.getAssets());
        this.customActionReceiver = customActionReceiver;

        this.mainHandler = new Handler(Looper.getMainLooper());
        this.notificationManager = NotificationManagerCompat.from(context);
        this.actionReceiver = new ActionBroadcastReceiver();
        this.intentFilter = new IntentFilter();
        this.usePlayPauseActions = true;
        this.ongoing = true;
        this.colorized = true;
        this.useChronometer = true;
        this.color = 0;
        this.smallIcon = R.drawable.exo_icon_play;
        this.defaults = 0;
        this.priority = -1;
        this.fastForwardIncrementMs = (long) DEFAULT_FAST_FORWARD_MS;
        this.rewindIncrementMs = (long) DEFAULT_REWIND_MS;
        this.stopAction = null;
        this.badgeIconType = 1;

        this.visibility = 1;
        this.defaultActions = createDefaultActions(context);
        // Every default and custom action string goes into one filter, so the single receiver gets
        // all button broadcasts.
        Iterator<String> action = this.defaultActions.keySet().iterator();
        while(action.hasNext()) {
            this.intentFilter.addAction(action.next());
        }
        this.customActions = customActionReceiver != null ? customActionReceiver.createCustomActions(context) : Collections.emptyMap();
        action = this.customActions.keySet().iterator();
        while(action.hasNext()) {
            this.intentFilter.addAction(action.next());
        }
        // Defaults the stop intent to the built-in stop action; createNotification ignores it
        // until setStopAction sets a non-null stopAction.
        stopPendingIntent = defaultActions.get(ACTION_STOP).actionIntent;
    }

    /**
     * Each action gets a broadcast PendingIntent limited to this app's package with request code
     * 0. The intents differ by action, so they stay separate, and FLAG_CANCEL_CURRENT cancels any
     * earlier PendingIntent for the same action, such as one from a previously built manager.
     */
    private static Map<String, NotificationCompat.Action> createDefaultActions(Context context) {
        Map<String, NotificationCompat.Action> actions = new HashMap<>();
        actions.put(ACTION_PAUSE, new NotificationCompat.Action(R.drawable.exo_notification_pause, context.getString(R.string.exo_controls_pause_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_PAUSE).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        actions.put(ACTION_PLAY, new NotificationCompat.Action(R.drawable.exo_notification_play, context.getString(R.string.exo_controls_play_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_PLAY).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        actions.put(ACTION_REPLAY, new NotificationCompat.Action(R.drawable.bitmovin_notification_replay, context.getString(R.string.bitmovin_controls_replay_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_REPLAY).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        actions.put(ACTION_STOP, new NotificationCompat.Action(R.drawable.exo_notification_stop, context.getString(R.string.exo_controls_stop_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_STOP).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        actions.put(ACTION_REWIND, new NotificationCompat.Action(R.drawable.exo_notification_rewind, context.getString(R.string.exo_controls_rewind_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_REWIND).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        actions.put(ACTION_FAST_FORWARD, new NotificationCompat.Action(R.drawable.exo_notification_fastforward, context.getString(R.string.exo_controls_fastforward_description), PendingIntent.getBroadcast(context, 0, new Intent(ACTION_FAST_FORWARD).setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT)));
        return actions;
    }
    /**
     * Setting the same player does nothing. When the player is swapped, the old listeners are
     * removed, but the notification is cancelled only when the new player is null. Otherwise it is
     * reposted for the new player if that player already has a source item, or it stays as it is
     * until one of the new player's events calls startNotification.
     */
    public final void setPlayer(BitmovinPlayer player) {
        if(this.player != player) {
            if(this.player != null) {
                removePlayerListeners(this.player);
                if(player == null) {
                    stopNotification();
                }
            }
            this.player = player;
            if(player != null) {
                addPlayerListeners(player);
                if(this.player.getConfig().getSourceItem() != null) {
                    startNotification();
                }
            }
        }
    }
    public final void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * Like the other setters below, an equal value returns early and a change reposts only while a
     * notification is shown.
     */
    public final void setColor(int color) {
        if(this.color == color) {
            return;
        }
        this.color = color;
        updateNotification();
    }

    public final void setColorized(boolean colorized) {
        if(this.colorized == colorized) {
            return;
        }
        this.colorized = colorized;
        updateNotification();
    }

    public final void setSmallIcon(int smallIcon) {
        if(this.smallIcon == smallIcon) {
            return;
        }
        this.smallIcon = smallIcon;
        updateNotification();
    }
    public final void setVisibility(int visibility) {
        if(this.visibility == visibility) {
            return;
        }
        // Values other than the three visibility constants throw before the field changes, so the
        // stored value stays valid.
        if(visibility != Notification.VISIBILITY_PRIVATE && visibility != Notification.VISIBILITY_PUBLIC && visibility != Notification.VISIBILITY_SECRET) {
            throw new IllegalStateException();
        }
        this.visibility = visibility;
        updateNotification();
    }

    public final void setPriority(int priority) {
        if(this.priority == priority) {
            return;
        }
        // Only the five Notification priority constants are accepted; anything else throws and
        // leaves the field as it was.
        if(priority != Notification.PRIORITY_MAX
                && priority != Notification.PRIORITY_HIGH && priority != Notification.PRIORITY_DEFAULT
                && priority != Notification.PRIORITY_LOW && priority != Notification.PRIORITY_MIN) {
            throw new IllegalArgumentException();
        }
        this.priority = priority;
        updateNotification();
    }

    public final void setUseChronometer(boolean useChronometer) {
        if(this.useChronometer == useChronometer) {
            return;
        }
        this.useChronometer = useChronometer;
        updateNotification();
    }

    public final void setOngoing(boolean ongoing) {
        if(this.ongoing == ongoing) {
            return;
        }
        this.ongoing = ongoing;
        updateNotification();
    }

    public final void setUsePlayPauseActions(boolean usePlayPauseActions) {
        if(this.usePlayPauseActions == usePlayPauseActions) {
            return;
        }
        this.usePlayPauseActions = usePlayPauseActions;
        updateNotification();
    }

    public final void setMediaSessionToken(MediaSessionCompat.Token mediaSessionToken) {
        if(Util.areEqual(this.mediaSessionToken, mediaSessionToken)) {
            return;
        }
        this.mediaSessionToken = mediaSessionToken;
        updateNotification();
    }

    /**
     * A value of 0 or less drops the rewind button from getActions and moves the compact
     * play/pause index from 1 to 0.
     */
    public final void setRewindIncrementMs(long rewindIncrementMs) {
        if(this.rewindIncrementMs == rewindIncrementMs) {
            return;
        }
        this.rewindIncrementMs = rewindIncrementMs;
        updateNotification();
    }

    /**
     * A value of 0 or less drops the fast-forward button from getActions.
     */
    public final void setFastForwardIncrementMs(long fastForwardIncrementMs) {
        if(this.fastForwardIncrementMs == fastForwardIncrementMs) {
            return;
        }
        this.fastForwardIncrementMs = fastForwardIncrementMs;
        updateNotification();
    }

    private void updateNotification() {
        if(isNotificationShown && player != null) {
            postNotification(null);
        }
    }

    /**
     * Builds and posts the notification on every call, which is how player events refresh the
     * play/pause button. Only the first call after a stop marks it shown, registers the receiver
     * and notifies the listener, so registerReceiver never runs twice without an unregister.
     */
    private void startNotification() {
        if(player == null) {
            return;
        }
        Notification notification = postNotification(null);
        if(isNotificationShown) {
            return;
        }
        isNotificationShown = true;
        context.registerReceiver(actionReceiver, intentFilter);
        if(notificationListener != null) {
            notificationListener.onNotificationStarted(notificationId, notification);
        }
    }

    /**
     * Posts the notification with a null tag. The notification is returned for the listener
     * callback.
     */
    private Notification postNotification(Bitmap largeIcon) {
        Notification notification = createNotification(player, largeIcon);
        NotificationManagerCompat manager = notificationManager;
        int id = notificationId;
        manager.notify(null, id, notification);
        return notification;
    }

    /**
     * The guard keeps unregisterReceiver from running for a receiver that is not registered, which
     * Android rejects with an exception.
     */
    private void stopNotification() {
        if(!isNotificationShown) {
            return;
        }
        notificationManager.cancel(null, notificationId);
        isNotificationShown = false;
        context.unregisterReceiver(actionReceiver);
        if(notificationListener != null) {
            notificationListener.onNotificationCancelled(notificationId);
        }
    }

    /**
     * ACTION_STOP selects the default intent and null clears it. Any other string must be a key of
     * customActions, because an unknown key makes get return null and reading .i then throws.
     */
    public final void setStopAction(String stopAction) {
        if(Util.areEqual(stopAction, this.stopAction)) {
            return;
        }
        this.stopAction = stopAction;
        stopPendingIntent = ACTION_STOP.equals(stopAction) ? defaultActions.get(ACTION_STOP).actionIntent : stopAction == null ? null : customActions.get(stopAction).actionIntent;
        updateNotification();
    }

    /**
     * Only the three badge icon constants are accepted; anything else throws before the field
     * changes.
     */
    public final void setBadgeIconType(int badgeIconType) {
        if(this.badgeIconType == badgeIconType) {
            return;
        }
        if(badgeIconType != Notification.BADGE_ICON_NONE
                && badgeIconType != Notification.BADGE_ICON_LARGE && badgeIconType != Notification.BADGE_ICON_SMALL) {
            throw new IllegalArgumentException();
        }
        this.badgeIconType = badgeIconType;
        updateNotification();
    }

    public final void setDefaults(int defaults) {
        if(this.defaults == defaults) {
            return;
        }
        this.defaults = defaults;
        updateNotification();
    }

    /**
     * Builds a new notification from the current player state on every call. The order matters:
     * the button list comes first, and the compact indices refer to positions in that list.
     */
    public Notification createNotification(BitmovinPlayer player, Bitmap largeIcon) {
        boolean ads  = player.isAd();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        List<String> actions = getActions(player);

        for(int i = 0; i < actions.size(); ++i) {
            String action = actions.get(i);
            // Names are looked up in defaultActions first, then in customActions; a name found in
            // neither is skipped.
            Map<String, NotificationCompat.Action> actionStore = defaultActions.containsKey(action) ? defaultActions : customActions;
            NotificationCompat.Action genericAction = actionStore.get(action);
            if(genericAction != null) {
                builder.mActions.add(genericAction);
            }
        }
        // A new media style is attached to the builder, and then given the session token and the
        // compact-view indices.
        MediaStyle style = new MediaStyle();
        builder.setStyle(style);
        if(mediaSessionToken != null) {
            style.setMediaSession(mediaSessionToken);
        }
        style.setShowActionsInCompactView(getActionIndicesForCompactView(player));
        // The stop intent becomes both the swipe-away delete intent and the style's cancel intent,
        // but only while a stop action is set and no ad is playing.
        if(stopAction != null && !ads && stopPendingIntent != null) {
            builder.setDeleteIntent(stopPendingIntent);
            style.setCancelButtonIntent(stopPendingIntent);
        }
        builder.setBadgeIconType(badgeIconType);
        builder.setOngoing(ongoing);
        builder.setColor(color);
        builder.setColorized(colorized);
        builder.setSmallIcon(smallIcon);
        builder.setVisibility(visibility);
        builder.setPriority(priority);
        builder.setDefaults(defaults);
        // The chronometer is shown only for non-live content that is playing and not stalled.
        // Example: at 30.5 s of playback, when = now - 30500 ms, so the chronometer starts at
        // 0:30.
        if(useChronometer && !player.isLive() && player.isPlaying() && !player.isStalled()) {
            final long when = System.currentTimeMillis() - (long)(player.getCurrentTime() * 1000);
            builder.setWhen(when);
            builder.setShowWhen(true);
            builder.setUsesChronometer(true);
        } else {
            builder.setShowWhen(false);
            builder.setUsesChronometer(false);
        }
        // Title and description come from the current source item, or are null when there is none.
        SourceItem media = player.getConfig().getSourceItem();
        builder.setContentTitle(media == null ? null : media.getTitle());
        builder.setContentText(media == null ? null : media.getDescription());
        // With no supplied bitmap the adapter is asked, and a callback tagged with a newly raised
        // request id is passed along; this also makes every earlier callback stale.
        if(largeIcon == null) {
            largeIcon = mediaDescriptionAdapter.getCurrentLargeIcon(player, new BitmapCallback(++requestCounter));
        }
        if(largeIcon != null) {
            // Below API 27 an oversize icon is scaled down keeping its aspect ratio. Example:
            // 1024x512 against a 256x256 limit gives scale min(0.25, 0.5) = 0.25 and a 256x128
            // result; Math.max(1, ...) avoids dividing by zero.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                Resources resources = builder.mContext.getResources();
                int largeIconWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                int largeIconHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                if(largeIcon.getWidth() > largeIconWidth || largeIcon.getHeight() > largeIconHeight) {
                    double scale = Math.min((double)largeIconWidth / (double)Math.max(1, largeIcon.getWidth()), (double)largeIconHeight / (double)Math.max(1, largeIcon.getHeight()));
                    largeIcon = Bitmap.createScaledBitmap(largeIcon, (int)Math.ceil((double)largeIcon.getWidth() * scale), (int)Math.ceil((double)largeIcon.getHeight() * scale), true);
                }
            }
            builder.setLargeIcon(largeIcon);
        }
        // The tap target comes from the adapter; with null the notification gets no content
        // intent.
        PendingIntent pendingIntent = mediaDescriptionAdapter.createCurrentContentIntent(player);
        if(pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    /**
     * Returns an empty array when play/pause is hidden, so the compact view then shows no buttons.
     */
    public int[] getActionIndicesForCompactView(BitmovinPlayer player) {
        if(!usePlayPauseActions || player.isAd()) {
            return new int[0];
        }
        // The play/pause action follows the rewind action when that one is shown
        return new int[]{rewindIncrementMs > 0L ? 1 : 0};
    }

    /**
     * The order here fixes the button positions: rewind, the play-state button, fast-forward,
     * custom actions, then stop. During an ad the list is empty, so the notification has no
     * buttons.
     */
    public List<String> getActions(BitmovinPlayer player) {
        ArrayList<String> actions = new ArrayList<>();
        if(player.isAd()) {
            return actions;
        }
        if(rewindIncrementMs > 0L) {
            actions.add(ACTION_REWIND);
        }
        if(usePlayPauseActions) {
            // Playing shows pause, paused shows play, and any other state, for example after
            // playback finished, shows replay.
            actions.add(player.isPlaying() ? ACTION_PAUSE : (player.isPaused() ? ACTION_PLAY : ACTION_REPLAY));
        }
        if(fastForwardIncrementMs > 0L) {
            actions.add(ACTION_FAST_FORWARD);
        }
        if(customActionReceiver != null) {
            actions.addAll(customActionReceiver.getCustomActions(player));
        }
        // Only the built-in stop action is added here; a custom stop action is listed only if
        // getCustomActions returns it.
        if(ACTION_STOP.equals(stopAction)) {
            actions.add(stopAction);
        }
        return actions;
    }

    /**
     * The same listener instances are passed to removePlayerListeners, so a detached player stops
     * calling back.
     */
    private void addPlayerListeners(BitmovinPlayer player) {
        player.addEventListener(playListener);
        player.addEventListener(pausedListener);
        player.addEventListener(sourceLoadListener);
        player.addEventListener(readyListener);
        player.addEventListener(playbackFinishedListener);
    }
    private void removePlayerListeners(BitmovinPlayer player) {
        player.removeEventListener(playListener);
        player.removeEventListener(pausedListener);
        player.removeEventListener(sourceLoadListener);
        player.removeEventListener(readyListener);
        player.removeEventListener(playbackFinishedListener);
    }

    /**
     * All five listeners call startNotification, which either shows the notification for the first
     * time or refreshes it for the new player state.
     */
    private OnSourceLoadListener sourceLoadListener = new OnSourceLoadListener() {
        @Override
        public void onSourceLoad(SourceLoadEvent sourceLoadEvent) {
            startNotification();
        }
    };
    private OnReadyListener readyListener = new OnReadyListener() {
        @Override
        public void onReady(ReadyEvent readyEvent) {
            startNotification();
        }
    };
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlay(PlayEvent playEvent) {
            startNotification();
        }
    };
    private OnPausedListener pausedListener = new OnPausedListener() {
        @Override
        public void onPaused(PausedEvent pausedEvent) {
            startNotification();
        }
    };
    private OnPlaybackFinishedListener playbackFinishedListener = new OnPlaybackFinishedListener() {
        @Override
        public void onPlaybackFinished(PlaybackFinishedEvent playbackFinishedEvent) {
            startNotification();
        }
    };
}

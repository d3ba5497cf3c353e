/*
 * Static, stateless helpers used around playback. They turn a Cue into an engine cue, edit or drop
 * per-renderer entries in a ParametersBuilder, and build SelectionOverride values. They also convert and format times,
 * escape text for HTML, guess a subtitle mime type from a URL, load stored tracks for offline-only
 * sources and route Runnables to the main thread. No method needs another to be called first; only
 * getValidOverride reuses createSelectionOverride, and runOnMainThread relies on isMainThread.
 */
package com.bitmovin.player.util.drm;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.Cue;
import com.bitmovin.player.offline.OfflineSourceItem;
import com.bitmovin.player.offline.OfflineTrackDefaults;
import com.bitmovin.player.offline.state.TrackState;
import com.bitmovin.player.offline.state.TrackStateStore;
import com.google.android.gms.cast.framework.CastSession;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Utility class that provides some common functionality.
 */
public class CueConverter {

    /**
     * Chooses one of two argument sets by whether the cue carries an image. A text cue passes its
     * text, alignment, line type and window colour with no bitmap. An image cue passes null text,
     * its bitmap and bitmap height, a false flag and a fixed 0xFF000000 colour. Integer.MIN_VALUE
     * and -Float.MAX_VALUE are passed as constants in the remaining slots. getLineAnchor and
     * getPositionAnchor must be non-null in both branches, and getLineType for text cues, because
     * getValue() is called on them directly.
     */
    public static com.google.android.exoplayer2.text.Cue toSubtitleCue(Cue cue) {
        if (cue.getImage() == null) {
            return new com.google.android.exoplayer2.text.Cue(
                    cue.getText(), cue.getTextAlignment(), null,
                    cue.getLine(), cue.getLineType().getValue(), cue.getLineAnchor().getValue(),
                    cue.getFractionalPosition(), cue.getPositionAnchor().getValue(), Integer.MIN_VALUE,
                    -Float.MAX_VALUE, cue.getSize(), -Float.MAX_VALUE,
                    true, cue.getWindowColor(), Integer.MIN_VALUE, null);
        } else {
            return new com.google.android.exoplayer2.text.Cue(
                    null, null, cue.getImage(),
                    cue.getLine(), Integer.MIN_VALUE, cue.getLineAnchor().getValue(),
                    cue.getFractionalPosition(), cue.getPositionAnchor().getValue(), Integer.MIN_VALUE,
                    -Float.MAX_VALUE, cue.getSize(), cue.getBitmapHeight(),
                    false, 0xFF000000, Integer.MIN_VALUE, null);
        }
    }

    /**
     * Mutates oldParameters in place and returns that same object. The override is dropped when
     * override.groupIndex lies outside 0 to group.length - 1, or when override.data is 1 and group.length is at most 1.
     * For example, with group.length = 3, override.groupIndex = 3 is dropped, while override.groupIndex = 2 is applied
     * through setSelectionOverride(rendererIndex, group, override).
     */
    public static ParametersBuilder updateTrackSelection(ParametersBuilder oldParameters, TrackGroupArray group, int rendererIndex, SelectionOverride override) {
        if (override.groupIndex < 0 || override.groupIndex >= group.length ||
                (override.data == 1 && group.length <= 1)) {
            // Drop any existing override for this group
            Map<TrackGroupArray, SelectionOverride> overrides = oldParameters.selectionOverrides.get(rendererIndex);
            // Removing the group and then the renderer's now-empty map leaves selectionOverrides with no empty
            // entry for rendererIndex; if nothing was stored for the group, nothing changes.
            if (overrides != null && overrides.containsKey(group)) {
                overrides.remove(group);
                if (overrides.isEmpty()) {
                    oldParameters.selectionOverrides.remove(rendererIndex);
                }
            }
        } else {
            oldParameters.setSelectionOverride(rendererIndex, group, override);
        }
        return oldParameters;
    }

    /**
     * Converts milliseconds to seconds.
     *
     * @param millis Milliseconds to be converted
     * @return The number of seconds
     */
    public static double millisToSeconds(long millis) {
        return (double) millis / 1000;
    }

    /**
     * Converts seconds to milliseconds.
     *
     * @param seconds Seconds to be converted
     * @return The number of milliseconds
     */
    public static long secondsToMillis(double seconds) {
        // The cast truncates toward zero, so 1.9999 seconds yields 1999 milliseconds, not 2000.
        return (long) (seconds * 1000);
    }

    /**
     * Only the first argument varies; the empty int array and the constants 2 and 1 are the same
     * in every value built here.
     */
    public static SelectionOverride createSelectionOverride(int rendererIndex) {
        return new SelectionOverride(rendererIndex, new int[0], 2, 1);
    }

    public static SelectionOverride getValidOverride(SelectionOverride selectionOverride, TrackGroupArray group) {
        if (selectionOverride == null)
            return null;

        // An in-range index is not passed through unchanged: a new value is built from it by
        // createSelectionOverride, so no other data of the given override is kept. Null input or
        // an index outside 0 to group.length - 1 gives null.
        int trackIndex = selectionOverride.groupIndex;
        return trackIndex < 0 || trackIndex >= group.length
                ? null
                : createSelectionOverride(trackIndex);
    }

    public static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        char[] charArray = s.toCharArray();
        // HTML collapses consecutive spaces, so within a run the odd-numbered spaces stay plain
        // and the even-numbered ones become &nbsp;, e.g. three spaces become " &nbsp; ".
        boolean lastWasSpace = false;

        for (int i = 0; i < charArray.length; i++) {
            char current = charArray[i];

            // Check if we're dealing with a space.
            // If yes and lastWasSpace is true, escape
            // the space and continue.
            // If lastWasSpace is false, just append the space
            // and set lastWasSpace to true.
            if (current == ' ') {
                if (lastWasSpace) {
                    out.append("&nbsp;");

                    // Resetting the flag makes the next space plain again, and continue skips the
                    // switch so this space is not appended a second time.
                    lastWasSpace = false;
                    continue;
                }

                lastWasSpace = true;
            } else {
                lastWasSpace = false;
            }

            switch (current) {
                case '<':
                    out.append("&lt;");
                    break;

                case '>':
                    out.append("&gt;");
                    break;

                case '&':
                    out.append("&amp;");
                    break;

                case '"':
                    out.append("&quot;");
                    break;

                case '\t':
                    out.append("&nbsp; &nbsp; &nbsp;");
                    break;

                case '\n':
                    out.append("<br>");
                    break;

                default:
                    // Any code point at or above 128 is written as a decimal reference, e.g. 'é' (233)
                    // becomes &#233;, so the output holds only ASCII.
                    int codePoint = current;
                    if (Character.isHighSurrogate(current) && i + 1 < charArray.length
                            && Character.isLowSurrogate(charArray[i + 1])) {
                        codePoint = Character.toCodePoint(current, charArray[++i]);
                    }
                    if (codePoint < 128) {
                        out.append(current);
                    } else {
                        out.append("&#").append(codePoint).append(";");
                    }
                    break;
            }
        }

        return out.toString();
    }

    /**
     * Removes a character from the beginning and the end of a String.
     *
     * @param string String to be trimmed
     * @param c Character to be removed
     * @return Trimmed string
     */
    public static String trimChar(String string, char c) {
        // Expects a non-empty string, since charAt(0) throws on an empty one; each end loses at
        // most one c, so "xxaxx" with c = 'x' gives "xax".
        int offset = string.charAt(0) == c ? 1 : 0;

        return string.charAt(string.length() - 1) == c
                ? string.substring(offset, string.length() - 1)
                : string.substring(offset);
    }

    /**
     * Returns the stored offline tracks of a source item that is restricted to offline playback,
     * or null otherwise.
     */
    public static List<StreamKey> getOfflineTracks(SourceItem sourceItem) {
        // Collects only TrackState serializers that are StreamKey instances, in the store's load order;
        // an offline-only source with none of them yields an empty list rather than null.
        List<StreamKey> audioTracks = new ArrayList<>();

        if (!(sourceItem instanceof OfflineSourceItem) ||
                !((OfflineSourceItem) sourceItem).isRestrictToOffline()) {
            return null;
        }
        OfflineSourceItem offlineSource = (OfflineSourceItem) sourceItem;

        TrackStateStore store = new TrackStateStore(offlineSource.getTrackStateFile());

        for (TrackState state : store.load(OfflineTrackDefaults.TRACK_KEY_DESERIALIZERS)) {
            if (state.getSerializer() instanceof StreamKey) {
                audioTracks.add((StreamKey) state.getSerializer());
            }
        }

        return audioTracks;
    }

    /**
     * Transforms the contents of a map to a corresponding list of {@link Pair}s.
     * @param map the map to be transformed into a list of pairs.
     * @return the transformed list
     */
    public static <T, E> List<Pair<T, E>> toPairList(Map<T, E> map) {
        List<Pair<T, E>> list = new ArrayList<Pair<T, E>>();

        // The list follows the map's entrySet iteration order, so its order is only as defined as
        // the map's own.
        for (Map.Entry<T, E> entry : map.entrySet()) {
            list.add(Pair.create(entry.getKey(), entry.getValue()));
        }

        return list;
    }

    /**
     * Runs a {link Runnable} immediately if already on the UI thread, otherwise posts the Runnable
     * onto the passed {@link Handler}.
     * @param handler the Handler to post the Runnable to if not on the UI thread
     * @param runnable the runnable call
     */
    public static void runOnMainThread(Handler handler, Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // On the main thread the runnable runs before this method returns; off it with a null
        // handler the runnable is dropped without any signal.
        if (isMainThread()) {
            runnable.run();
        } else if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Check whether a URI scheme is the expected one; schemes compare case-insensitively.
     * @param scheme the scheme to check, may be null
     * @param expected the expected scheme
     * @return true if the scheme matches
     */
    public static boolean isScheme(String scheme, String expected) {
        return scheme != null && scheme.equalsIgnoreCase(expected);
    }

    /**
     * Check whether two URLs name the same resource; schemes compare case-insensitively.
     * @param url the first URL, may be null
     * @param other the second URL, may be null
     * @return true if both are null or both parse to the same URI
     */
    public static boolean isSameUrl(String url, String other) {
        if (url == null || other == null) {
            return url == other;
        }
        return Uri.parse(url).normalizeScheme().equals(Uri.parse(other).normalizeScheme());
    }

    /**
     * Check whether the current thread is the UI thread.
     * @return true if on the UI thread, false otherwise
     */
    public static boolean isMainThread() {
        // Looper.myLooper() is null on a thread without a looper, which differs from the main
        // looper and yields false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Check whether a Google Cast session exists and is connected.
     * @param castSession the CastSession to check
     * @return true if cast session is connected
     */
    public static boolean isCastConnected(CastSession castSession) {
        return castSession != null && castSession.isConnected();
    }

    /**
     * Safe object comparison that is able to handle null values
     * @param expected first object
     * @param actual second object
     * @return true if equals, false otherwise
     */
    public static boolean objectsEqual(Object expected, Object actual) {
        // With a non-null expected the result is whatever that class's equals returns; two nulls
        // count as equal.
        return expected == null ? actual == null : expected.equals(actual);
    }

    /**
     * Formats a time in milliseconds to a String timestamp such as 00:45.3 or 01:01.002.
     * @param milliseconds the timestamp that should be formatted.
     * @return the formatted timestamp
     */
    public static String formatTimestamp(long milliseconds) {
        StringBuilder timestamp = new StringBuilder();

        // Splits the total into hours, minutes, seconds and milliseconds, e.g. 3661000 gives 1, 1,
        // 1 and 0. Hours appear only when non-zero and are not padded, giving "1:01:01.000" before
        // trimming.
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        milliseconds = milliseconds - (seconds * 1000);
        seconds = seconds - (minutes * 60);
        minutes = minutes - (hours * 60);

        if (hours > 0) {
            timestamp.append(hours);
            timestamp.append(":");
        }

        timestamp.append(String.format("%02d:%02d.%03d", minutes, seconds, milliseconds));

        // Strips trailing zeros of the millisecond field but keeps one digit after the point.
        // "00:45.300" becomes "00:45.3". "00:45.000" shrinks to "00:45." and then gets a single 0
        // back. "01:01.002" is left alone.
        for (int i = timestamp.length() - 1; i > 0; --i) {
            if (timestamp.charAt(i) == '0') {
                timestamp.deleteCharAt(i);
            } else if (timestamp.charAt(i) == '.') {
                timestamp.append(0);
                break;
            } else {
                break;
            }
        }

        return timestamp.toString();
    }

    /**
     * Gets the most probable mime type of a subtitle URL.
     * @param url Subtitle URL
     * @return Mime type
     */
    public static String getSubtitleMimeType(String url) {
        if (url == null) {
            return null;
        }

        // Each pattern needs the extension at the end of the URL or directly before a query
        // string, ignoring case, so "subs.VTT?token=x" matches WebVTT while "subs.vtt.gz" matches
        // nothing; the patterns are compiled on every call.
        Pattern vttExtension = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ssaExtension = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ttmlExtension = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        // The order decides overlaps such as "a.vtt?f=b.xml", which returns text/vtt because
        // WebVTT is tested before SSA and TTML/XML.
        if (vttExtension.matcher(url).find()) {
            return "text/vtt";
        } else if (ssaExtension.matcher(url).find()) {
            return "text/x-ssa";
        } else if (ttmlExtension.matcher(url).find()) {
            return "application/ttml+xml";
        } else {
            return null;
        }
    }

    /**
     * Converts microseconds to seconds.
     * @param micros Microseconds to be converted
     * @return Seconds
     */
    public static double microsToSeconds(long micros) {
        return (double) micros / 1e6;
    }

    public static String encodeUri(String uri) {
        // Uri.encode leaves letters, digits and "_-!.~'()*" unescaped; the replace also escapes
        // dots, so "a.b/c" becomes "a%2Eb%2Fc".
        return Uri.encode(uri).replace(".", "%2E");
    }
}

/*
 * Runs WebVttThumbnailTrackParser on WebVTT text returned by a loader that ignores the URL, and
 * records warning codes through a proxy DeficiencyService. It then queries
 * DefaultThumbnailTimelineStore by time to check each cue's image URI and xywh area. The cases
 * cover relative and absolute image URIs, a cue with bad timing, and input that is not WebVTT.
 */
package com.bitmovin.player.thumbnail.webvtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.thumbnail.ThumbnailCue;
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult;
import com.bitmovin.player.thumbnail.ThumbnailSource;
import com.bitmovin.player.thumbnail.DefaultThumbnailTimelineStore;
import com.bitmovin.player.util.PlaybackState;
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebVttThumbnailTrackParserTest {
    private static final String TRACK_URL = "https://cdn.test/thumbs/track.vtt";
    private final List<Integer> warningCodes = new ArrayList<>();
    /**
     * Collects the code of each WarningEvent sent to dispatchWarning; every call returns null.
     */
    private final DeficiencyService deficiencyService = (DeficiencyService) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {DeficiencyService.class}, (proxy, method, args) -> {
                if (method.getName().equals("dispatchWarning")) {
                    warningCodes.add(((WarningEvent) args[0]).getCode());
                }
                return null;
            });

    @SuppressWarnings("unchecked")
    private List<ThumbnailCue> parse(String track) throws Exception {
        // The loader returns the given text for any URL, so TRACK_URL matters only as the base for
        // relative image paths.
        WebVttThumbnailTrackParser parser = new WebVttThumbnailTrackParser(
                (url, continuation) -> new ThumbnailLoaderResult.Success(track.getBytes(StandardCharsets.UTF_8)),
                new DefaultExtractor(new WebvttDecoder()), deficiencyService);
        // parse is a suspending function, so it runs inside runBlocking with the coroutine's
        // continuation, and raw casts bridge runBlocking's generic result and continuation types.
        return (List<ThumbnailCue>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                parser.parse(new ThumbnailSource.ThumbnailTrackSource(TRACK_URL), (kotlin.coroutines.Continuation) continuation));
    }

    private static List<Object> describe(Thumbnail thumbnail) {
        return Arrays.asList(thumbnail.getUri().toString(), thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(),
                thumbnail.getHeight());
    }

    @Test
    public void spriteCuesOfAVttTrackGiveTheThumbnailForATime() throws Exception {
        // Each cue has a numeric identifier line before its timing, and the third cue's end value
        // of later cannot be parsed.
        List<ThumbnailCue> tracks = parse("WEBVTT\n\n"
                + "1\n00:00:00.000 --> 00:00:05.000\nsprite.jpg#xywh=0,0,160,90\n\n"
                + "2\n00:00:05.000 --> 00:00:10.000\nhttps://img.test/other.jpg#xywh=160,0,160,90\n\n"
                + "3\n00:00:10.000 --> later\nsprite.jpg#xywh=320,0,160,90\n");

        DefaultThumbnailTimelineStore store = new DefaultThumbnailTimelineStore();
        store.addTracks(tracks);
        PlaybackState anySize = new PlaybackState(640, 360);
        // sprite.jpg is resolved against TRACK_URL's directory, /thumbs/.
        assertEquals(Arrays.asList("https://cdn.test/thumbs/sprite.jpg", 0, 0, 160, 90),
                describe(store.getThumbnailForResolution(2.0, anySize)));
        // An absolute image URL is kept as written.
        assertEquals(Arrays.asList("https://img.test/other.jpg", 160, 0, 160, 90),
                describe(store.getThumbnailForResolution(7.5, anySize)));
        // The third cue has a malformed timing and is dropped, so 12 s has no thumbnail.
        assertNull(store.getThumbnailForResolution(12.0, anySize));
        // The dropped cue raises no warning.
        assertTrue(warningCodes.isEmpty());
    }

    @Test
    public void aTrackThatIsNotVttIsReportedAsAParseFailure() throws Exception {
        // <tt/> has no WEBVTT header, which gives an empty list and a single warning with code
        // 5002.
        assertTrue(parse("<tt/>").isEmpty());
        assertEquals(Arrays.asList(5002), warningCodes);
    }
}

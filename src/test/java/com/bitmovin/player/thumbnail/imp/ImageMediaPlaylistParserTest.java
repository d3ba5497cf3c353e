/*
 * Tests HLS image playlists used for thumbnails. ImageMediaPlaylistParser fetches each image
 * stream listed in a manifest source through a map-backed loader, and warnings go to a proxy that
 * records their codes. The parsed tracks are fed to DefaultThumbnailTimelineStore, which looks
 * thumbnails up by time and player size. A second test calls parseImageStreamInfo directly on
 * EXT-X-IMAGE-STREAM-INF lines, covering quoted attribute lists, absolute URIs and values that are
 * not valid numbers.
 */
package com.bitmovin.player.thumbnail.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.api.event.data.WarningEvent;
import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.errors.DeficiencyService;
import com.bitmovin.player.thumbnail.ThumbnailCue;
import com.bitmovin.player.thumbnail.ThumbnailLoader;
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult;
import com.bitmovin.player.thumbnail.ThumbnailSource;
import com.bitmovin.player.thumbnail.DefaultThumbnailTimelineStore;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.ScopeProvider;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageMediaPlaylistParserTest {
    private final List<Integer> warningCodes = new ArrayList<>();
    /**
     * Records the code of every WarningEvent passed to dispatchWarning; this call and every other
     * call return null.
     */
    private final DeficiencyService deficiencyService = (DeficiencyService) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {DeficiencyService.class}, (proxy, method, args) -> {
                if (method.getName().equals("dispatchWarning")) {
                    warningCodes.add(((WarningEvent) args[0]).getCode());
                }
                return null;
            });

    private static ThumbnailLoader loaderOf(Map<String, String> playlists) {
        // URLs present in the map load as their UTF-8 text, and any other URL returns a Failure
        // with code 4006, so a URL resolved differently from the map keys would not load.
        return (url, continuation) -> playlists.containsKey(url)
                ? new ThumbnailLoaderResult.Success(playlists.get(url).getBytes(StandardCharsets.UTF_8))
                : new ThumbnailLoaderResult.Failure(new WarningEvent(4006, "Could not load thumbnail track"));
    }

    private static List<Integer> area(Thumbnail thumbnail) {
        return Arrays.asList(thumbnail.getX(), thumbnail.getY(), thumbnail.getWidth(), thumbnail.getHeight());
    }

    @Test
    public void imagePlaylistsGiveTheThumbnailOfTheClosestResolutionForATime() throws Exception {
        Map<String, String> playlists = new HashMap<>();
        // Starts traced: the 10 s sprite segment is cut into 2x2 tiles of 4 s each, and only three
        // tile starts, 0, 4 and 8 s, fall before the segment ends. The gap segment from 10 to 15 s
        // adds no thumbnail, and single.jpg starts at 15 s.
        playlists.put("https://cdn.test/video/images/640/index.m3u8", "#EXTM3U\n"
                + "#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:10.0,\n"
                + "#EXT-X-TILES:RESOLUTION=160x90,LAYOUT=2x2,DURATION=4.0\n"
                + "sprite1.jpg\n"
                + "#EXT-X-GAP\n"
                + "#EXTINF:5.0,\n"
                + "gap.jpg\n"
                + "#EXTINF:5.0,\n"
                + "single.jpg\n"
                + "#EXT-X-ENDLIST\n");
        playlists.put("https://cdn.test/video/images/320/index.m3u8", "#EXTINF:10.0,\nsprite.jpg\n");
        ImageMediaPlaylistParser parser = new ImageMediaPlaylistParser(new ScopeProvider(), loaderOf(playlists),
                deficiencyService);
        ThumbnailSource.ManifestSource source = new ThumbnailSource.ManifestSource("https://cdn.test/video/master.m3u8",
                Arrays.asList(
                        new ImageStreamInfo("images/640/index.m3u8", 1000, Arrays.asList("jpeg"), new PlaybackState(640, 360), null, null),
                        new ImageStreamInfo("images/320/index.m3u8", 500, Arrays.asList("jpeg"), new PlaybackState(320, 180), null, null)));

        List<ThumbnailCue.ThumbnailPlaylistEntry> tracks =
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> parser.parse(source, continuation));

        // The second playlist lacks its header: it is reported and left out.
        assertEquals(Arrays.asList(5002), warningCodes);
        assertEquals(1, tracks.size());
        List<Double> starts = new ArrayList<>();
        for (Thumbnail thumbnail : tracks.get(0).getThumbnails()) {
            starts.add(thumbnail.getStart());
        }
        assertEquals(Arrays.asList(0.0, 4.0, 8.0, 15.0), starts);

        DefaultThumbnailTimelineStore store = new DefaultThumbnailTimelineStore();
        store.addTracks(tracks);
        PlaybackState size = new PlaybackState(600, 300);
        // 5 s falls in the second tile, which in a 2x2 layout of 160x90 tiles sits at column 1,
        // row 0, hence x 160 and y 0.
        Thumbnail tile = store.getThumbnailForResolution(5.0, size);
        // sprite1.jpg is resolved against the media playlist's directory, not the master's.
        assertEquals("https://cdn.test/video/images/640/sprite1.jpg", tile.getUri().toString());
        assertEquals(Arrays.asList(160, 0, 160, 90), area(tile));
        // single.jpg has no tile tag, and its area is the whole 640x360 image, matching the
        // stream's RESOLUTION.
        assertEquals(Arrays.asList(0, 0, 640, 360), area(store.getThumbnailForResolution(16.0, size)));
        // 12.5 s lies in the gap segment, 25 s after the last image.
        assertNull(store.getThumbnailForResolution(12.5, size));
        // The last segment ends at 15 + 5 = 20 s.
        assertNull(store.getThumbnailForResolution(25.0, size));
    }

    @Test
    public void imageStreamTagsWithQuotedListsAndAbsoluteUrisAreReadAndBadNumbersReported() {
        // CODECS contains a comma inside quotes, so it must stay one attribute and is then split
        // into jpeg and png. The absolute URI keeps its query string as written.
        ImageStreamParseResult result = ImageStreamParserKt.parseImageStreamInfo("#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=1000,"
                + "RESOLUTION=640x360,CODECS=\"jpeg,png\",URI=\"https://cdn.test/images/index.m3u8?token=a\",NAME=\"Images\"");
        assertEquals(new ImageStreamParseResult.ImageStreamSuccess(new ImageStreamInfo("https://cdn.test/images/index.m3u8?token=a",
                1000, Arrays.asList("jpeg", "png"), new PlaybackState(640, 360), "Images", null)), result);

        // A non-numeric BANDWIDTH gives an error result rather than throwing.
        assertTrue(ImageStreamParserKt.parseImageStreamInfo("#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=high,RESOLUTION=640x360,"
                + "CODECS=\"jpeg\",URI=\"a.m3u8\"") instanceof ImageStreamParseResult.ImageStreamError);
        // A RESOLUTION without the WIDTHxHEIGHT form is also an error.
        assertTrue(ImageStreamParserKt.parseImageStreamInfo("#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=1000,RESOLUTION=640,"
                + "CODECS=\"jpeg\",URI=\"a.m3u8\"") instanceof ImageStreamParseResult.ImageStreamError);
    }
}

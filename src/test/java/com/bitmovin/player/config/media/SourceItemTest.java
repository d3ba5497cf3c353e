/*
 * Checks SourceItem. The type comes from the URL, ignoring case and query string, or from the
 * source object passed in. A URL of no known kind throws IllegalArgumentException. DRM, subtitle
 * and thumbnail settings are kept, and a DRM of another system is refused with null and nothing
 * stored.
 */
package com.bitmovin.player.config.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;

import com.google.android.exoplayer2.C;

import org.junit.Test;

public class SourceItemTest {

    @Test
    public void sourceTypeComesFromTheUrlOrTheSource() {
        assertEquals(MediaSourceType.DASH, new SourceItem("https://cdn.test/a/manifest.mpd").getType());
        // Worked: "VIDEO.M3U8?token=1" is still HLS, so the match ignores case and the query.
        assertEquals(MediaSourceType.HLS, new SourceItem("https://cdn.test/a/VIDEO.M3U8?token=1").getType());
        // ".ism/Manifest" marks a Smooth Streaming source even with a query after it.
        assertEquals(MediaSourceType.SMOOTH, new SourceItem("https://cdn.test/a.ism/Manifest?x=1").getType());
        SourceItem progressive = new SourceItem("https://cdn.test/a/clip.mp4");
        assertEquals(MediaSourceType.PROGRESSIVE, progressive.getType());
        // A progressive URL becomes the first progressive source, unchanged.
        assertEquals("https://cdn.test/a/clip.mp4", progressive.getProgressiveSources().get(0).getUrl());

        DASHSource dash = new DASHSource("https://cdn.test/live");
        SourceItem fromSource = new SourceItem(dash);
        assertEquals(MediaSourceType.DASH, fromSource.getType());
        // assertSame shows the DASHSource passed in is kept as the same object.
        assertSame(dash, fromSource.getDashSource());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aUrlOfNoKnownKindIsRefused() {
        new SourceItem("https://cdn.test/a/page.html");
    }

    @Test
    public void addedDrmSubtitleAndThumbnailTracksAreKept() {
        SourceItem item = new SourceItem("https://cdn.test/a/manifest.mpd");
        WidevineConfiguration drm = new WidevineConfiguration("https://licence.test/wv");
        item.addDRMConfiguration(drm);
        // Arguments in order: URL, id, label, language, default flag, MIME type, as the getters
        // below confirm.
        item.addSubtitleTrack("https://cdn.test/en.vtt", "en-id", "English", "en", true, "text/vtt");
        item.setThumbnailTrack("https://cdn.test/thumbs.vtt");

        // Lookup by the Widevine UUID returns the very object that was added.
        assertSame(drm, item.getDrmConfiguration(C.WIDEVINE_UUID));
        SubtitleTrack subtitle = item.getSubtitleTracks().get(0);
        assertEquals("https://cdn.test/en.vtt", subtitle.getUrl());
        assertEquals("en-id", subtitle.getId());
        assertEquals("English", subtitle.getLabel());
        assertEquals("en", subtitle.getLanguage());
        assertEquals("text/vtt", subtitle.getMimeType());
        assertTrue(subtitle.isDefault());
        assertEquals("https://cdn.test/thumbs.vtt", item.getThumbnailTrack().getUrl());
    }

    @Test
    public void aDrmOfAnotherSystemIsNotAdded() {
        SourceItem item = new SourceItem("https://cdn.test/a/manifest.mpd");
        // With the ClearKey UUID, addDRMConfiguration returns null and the item keeps no DRM
        // configuration.
        assertNull(item.addDRMConfiguration(C.CLEARKEY_UUID, "https://licence.test/ck"));
        assertTrue(item.getDrmConfigurations().isEmpty());
    }
}

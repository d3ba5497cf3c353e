/*
 * Exercises the shared Gson instance from JsonConverter on the player's configuration types. Two
 * tests serialize a populated object, read it back and require the second serialization to equal
 * the first, then spot-check fields. The other tests cover edge cases: a configuration with no
 * source writes no source key, a source with no stream URL is refused, a DRM header with a null
 * value is dropped, and a null custom receiver value is kept. sourceItem() builds the populated
 * item shared by both round-trip tests.
 */
package com.bitmovin.player.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.config.advertising.AdItem;
import com.bitmovin.player.config.advertising.AdSource;
import com.bitmovin.player.config.advertising.AdSourceType;
import com.bitmovin.player.config.advertising.AdvertisingConfiguration;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.MediaSourceType;
import com.bitmovin.player.config.media.SourceItem;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class JsonConverterTest {
    private final Gson gson = JsonConverter.getInstance();

    /**
     * Sets a value in every group the round trip must keep: texts, a poster with its persistence
     * flag, thumbnails, metadata and a Widevine DRM entry with one header.
     */
    private static SourceItem sourceItem() {
        SourceItem item = new SourceItem("https://cdn.test/a/manifest.mpd");
        item.setTitle("Title");
        item.setDescription("About");
        item.setPosterImage("https://cdn.test/poster.jpg", true);
        item.setThumbnailTrack("https://cdn.test/thumbs.vtt");
        item.setMetadata(Collections.singletonMap("channel", "one"));
        DRMConfiguration drm = new WidevineConfiguration("https://licence.test/wv");
        drm.setHttpHeaders(Collections.singletonMap("X-Token", "abc"));
        item.addDRMConfiguration(drm);
        return item;
    }

    @Test
    public void sourceItemRoundTrip() {
        String json = gson.toJson(sourceItem());
        SourceItem read = gson.fromJson(json, SourceItem.class);

        // Comparing the JSON strings checks that every written field survives, without needing
        // equals on SourceItem.
        assertEquals(json, gson.toJson(read));
        // The type is expected back as DASH, taken from the .mpd URL given to the constructor.
        assertEquals(MediaSourceType.DASH, read.getType());
        assertEquals("https://cdn.test/a/manifest.mpd", read.getDashSource().getUrl());
        assertTrue(read.isPosterPersistent());
        // The DRM entry is found again by the Widevine UUID, with its header intact.
        assertEquals("abc", read.getDrmConfiguration(WidevineConfiguration.UUID).getHttpHeaders().get("X-Token"));
    }

    @Test
    public void playerConfigurationRoundTrip() {
        PlayerConfiguration configuration = new PlayerConfiguration("key");
        configuration.setSourceItem(sourceItem());
        configuration.getPlaybackConfiguration().setAutoplayEnabled(true);
        configuration.setAdvertisingConfiguration(new AdvertisingConfiguration(
                new AdItem("pre", new AdSource(AdSourceType.IMA, "https://ads.test/vast"))));

        String json = gson.toJson(configuration);
        // Reads through PlayerConfiguration.fromJSON rather than gson directly, so the JSON
        // equality also shows that entry point agrees with the shared instance.
        PlayerConfiguration read = PlayerConfiguration.fromJSON(json);

        assertEquals(json, gson.toJson(read));
        assertEquals("key", read.getKey());
        assertTrue(read.getPlaybackConfiguration().isAutoplayEnabled());
        assertEquals("Title", read.getSourceItem().getTitle());
        // Index 0 twice: the single ad item and its single source.
        assertEquals("https://ads.test/vast", read.getAdvertisingConfiguration().getSchedule()[0].getSources()[0].getTag());
    }

    @Test
    public void aConfigurationWithoutSourceWritesNone() {
        PlayerConfiguration configuration = new PlayerConfiguration();
        assertNull(configuration.getSourceItem());
        // Searches for the quoted key, so the test fails if a null source is written as a key at
        // all.
        assertFalse(gson.toJson(configuration).contains("\"source\""));
    }

    @Test(expected = JsonParseException.class)
    public void aSourceWithoutAStreamIsRefused() {
        // The JSON has a title but no stream URL of any type, which must raise JsonParseException.
        gson.fromJson("{\"title\":\"Title\"}", SourceItem.class);
    }

    @Test
    public void aDrmHeaderWithANullValueIsSkipped() {
        // Headers arrive as an array of name/value objects; the second has a null value.
        SourceItem read = gson.fromJson("{\"dash\":\"https://cdn.test/a/manifest.mpd\",\"drm\":{\"widevine\":{"
                + "\"LA_URL\":\"https://licence.test/wv\",\"headers\":["
                + "{\"name\":\"X-Token\",\"value\":\"abc\"},{\"name\":\"X-Session\",\"value\":null}]}}}", SourceItem.class);

        // Equality with a one-entry map shows the null-valued header was left out, not stored as
        // null.
        assertEquals(Collections.singletonMap("X-Token", "abc"),
                read.getDrmConfiguration(WidevineConfiguration.UUID).getHttpHeaders());
    }

    @Test
    public void aNullCustomReceiverValueIsReadBack() {
        // Keys other than receiverStylesheetUrl, here theme and appId, are expected in the custom
        // receiver map.
        PlayerConfiguration read = PlayerConfiguration.fromJSON(
                "{\"remotecontrol\":{\"receiverStylesheetUrl\":\"https://cdn.test/receiver.css\",\"theme\":\"dark\",\"appId\":null}}");

        Map<String, String> custom = read.getRemoteControlConfiguration().getCustomReceiverConfiguration();
        assertEquals("https://cdn.test/receiver.css", read.getRemoteControlConfiguration().getReceiverStylesheetUrl());
        assertEquals("dark", custom.get("theme"));
        // containsKey together with a null get shows a stored null, unlike the DRM headers above,
        // where a null entry is dropped.
        assertTrue(custom.containsKey("appId"));
        assertNull(custom.get("appId"));
    }
}

/*
 * Writes a SourceConfiguration to an Android Parcel and reads it back through CREATOR; Robolectric
 * provides Parcel on the JVM. The start offset, its timeline reference, the repeat-all flag and
 * the first item's DASH URL must all survive the round trip.
 */
package com.bitmovin.player.config.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceConfigurationTest {

    @Test
    public void aParcelledConfigurationKeepsItsStartOffsetAndItems() {
        SourceConfiguration configuration = new SourceConfiguration();
        configuration.setStartOffset(42.5);
        configuration.setStartOffsetTimelineReference(TimelineReferencePoint.END);
        configuration.setRepeatAll(true);
        configuration.addSourceItem("https://cdn.test/video/manifest.mpd");
        Parcel parcel = Parcel.obtain();
        configuration.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);

        SourceConfiguration restored = SourceConfiguration.CREATOR.createFromParcel(parcel);

        assertEquals(42.5, restored.getStartOffset(), 0);
        assertEquals(TimelineReferencePoint.END, restored.getStartOffsetTimelineReference());
        assertTrue(restored.isRepeatAll());
        // The .mpd URL is read back as the item's DASH source.
        assertEquals("https://cdn.test/video/manifest.mpd", restored.getFirstSourceItem().getDashSource().getUrl());
    }
}

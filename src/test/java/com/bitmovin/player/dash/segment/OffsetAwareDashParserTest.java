/*
 * Parses DASH manifests with OffsetAwareDashParser and checks that each representation carries the
 * availabilityTimeOffset of the nearest scope that sets one. The offset is read in microseconds
 * through OffsetProvider, or is C.TIME_UNSET when no scope sets it. The first two tests parse
 * complete manifests against a base URI and inspect the built representations, segment arithmetic
 * and resolved URLs. The third test drives single ContentProtection tags and role values through
 * the parser's own entry points. Robolectric supplies the Android Uri and Pair classes used here.
 */
package com.bitmovin.player.dash.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OffsetAwareDashParserTest {

    /**
     * In the video set, a set-level template gives a 1.5 s offset and 2 s segments (duration 2000
     * at timescale 1000) numbered from 1. v2 overrides the offset to 3 s in its own template,
     * while v1 inherits everything. The audio offset sits on a BaseURL, and the text set sets no
     * offset at all.
     */
    private static final String MPD = "<MPD type=\"static\" mediaPresentationDuration=\"PT8S\"><Period id=\"p0\">"
            + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
            + "<SegmentTemplate availabilityTimeOffset=\"1.5\" timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " media=\"seg-$RepresentationID$-$Number%03d$.m4s\" initialization=\"init-$RepresentationID$.mp4\"/>"
            + "<Representation id=\"v2\" bandwidth=\"900000\"><SegmentTemplate availabilityTimeOffset=\"3\"/></Representation>"
            + "<Representation id=\"v1\" bandwidth=\"500000\"/>"
            + "</AdaptationSet>"
            + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\"><BaseURL availabilityTimeOffset=\"0.5\">audio/</BaseURL>"
            + "<Representation id=\"a1\" bandwidth=\"64000\"><SegmentBase indexRange=\"0-99\"/></Representation>"
            + "</AdaptationSet>"
            + "<AdaptationSet contentType=\"text\" mimeType=\"text/vtt\"><Representation id=\"t1\"><BaseURL>subs.vtt</BaseURL></Representation></AdaptationSet>"
            + "</Period></MPD>";

    @Test
    public void representationsAndSegmentBasesCarryTheOffsetOfTheirScope() {
        DashManifest manifest = new OffsetAwareDashParser().parse(Uri.parse("http://host/dash/manifest.mpd"),
                new ByteArrayInputStream(MPD.getBytes(StandardCharsets.UTF_8)));

        AdaptationSet video = manifest.getPeriod(0).adaptationSets.get(0);
        // Representations keep document order, so index 0 is v2 and index 1 is v1.
        Representation v2 = video.representations.get(0);
        Representation v1 = video.representations.get(1);
        // The representation's own template overrides; its sibling gets the adaptation set's offset back.
        assertEquals(3_000_000L, ((OffsetProvider) v2).getOffset());
        assertEquals(1_500_000L, ((OffsetProvider) v1).getOffset());

        // v1 uses only the set's template, so it is built as an OffsetRepresentation whose segment
        // index comes from that template.
        OffsetRepresentation segments = (OffsetRepresentation) v1;
        long periodDurationUs = manifest.getPeriodDurationUs(0);
        // An 8 s period of 2 s segments gives 8 / 2 = 4 segments.
        assertEquals(4, segments.getSegmentCount(periodDurationUs));
        // Segment numbers start at 1, so segment 3 begins at (3 - 1) × 2 s = 4 s.
        assertEquals(4_000_000L, segments.getTimeUs(3));
        // 5 s falls in the third 2 s slot (4–6 s): 1 + floor(5 / 2) = 3.
        assertEquals(3, segments.getSegmentNum(5_000_000L, periodDurationUs));
        // $Number%03d$ pads the number to three digits, and $RepresentationID$ becomes v1.
        assertEquals("http://host/dash/seg-v1-002.m4s", segments.getSegmentUrl(2).resolveUriString(v1.baseUrl));
        assertEquals("http://host/dash/init-v1.mp4", v1.getInitializationUri().resolveUriString(v1.baseUrl));

        // The BaseURL offset of the audio set reaches the segment base built inside its representation.
        Representation audio = manifest.getPeriod(0).adaptationSets.get(1).representations.get(0);
        // A SegmentBase yields the single-segment variant, which still reports the inherited
        // offset.
        assertTrue(audio instanceof OffsetSingleSegmentRepresentation);
        // The 0.5 s from the audio BaseURL becomes 500 000 µs.
        assertEquals(500_000L, ((OffsetProvider) audio).getOffset());
        assertEquals("http://host/dash/audio/", audio.baseUrl);

        // No offset anywhere above: unset.
        Representation text = manifest.getPeriod(0).adaptationSets.get(2).representations.get(0);
        assertEquals(C.TIME_UNSET, ((OffsetProvider) text).getOffset());
    }

    @Test
    public void aRepresentationBaseUrlOffsetWinsOverTheAdaptationSetTemplate() {
        // The set template offers 1.5 s and the representation's BaseURL offers 4 s; the
        // representation-level value is expected to win.
        String mpd = "<MPD type=\"static\" mediaPresentationDuration=\"PT8S\"><Period id=\"p0\">"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">"
                + "<SegmentTemplate availabilityTimeOffset=\"1.5\" timescale=\"1000\" duration=\"2000\""
                + " media=\"seg-$RepresentationID$-$Number$.m4s\" initialization=\"init-$RepresentationID$.mp4\"/>"
                + "<Representation id=\"v1\" bandwidth=\"500000\"><BaseURL availabilityTimeOffset=\"4\">cdn2/</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>";
        DashManifest manifest = new OffsetAwareDashParser().parse(Uri.parse("http://host/dash/manifest.mpd"),
                new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)));

        Representation v1 = manifest.getPeriod(0).adaptationSets.get(0).representations.get(0);
        // cdn2/ is appended to the manifest directory.
        assertEquals("http://host/dash/cdn2/", v1.baseUrl);
        assertEquals(4_000_000L, ((OffsetProvider) v1).getOffset());
    }

    @Test
    public void defaultKidBecomesACommonPsshAndAllZeroKidGivesNone() throws Exception {
        OffsetAwareDashParser parser = new OffsetAwareDashParser();
        // The mp4protection scheme with a default_KID is expected to come back as the scheme value
        // cenc plus scheme data under the common PSSH system ID.
        Pair<String, SchemeData> protection = parser.parseContentProtection(startTag(
                "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                        + " cenc:default_KID=\"0123456789abcdef0123456789abcdef\"/>"));
        assertEquals("cenc", protection.first);
        assertEquals(C.COMMON_PSSH_UUID, protection.second.uuid);
        // The scheme data is a complete PSSH box, so parsing its system ID gives back the same
        // UUID.
        assertEquals(C.COMMON_PSSH_UUID, PsshAtomUtil.parseUuid(protection.second.data));

        Pair<String, SchemeData> zero = parser.parseContentProtection(startTag(
                "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                        + " cenc:default_KID=\"00000000000000000000000000000000\"/>"));
        assertEquals("cenc", zero.first);
        // With an all-zero default_KID the scheme value is still returned, but no scheme data.
        assertNull(zero.second);

        // Role values map to the integers pinned here, and the two subtitle roles must give
        // different values.
        assertEquals(1048576, parser.parseDashRoleSchemeValue("forced-subtitle"));
        assertEquals(128, parser.parseDashRoleSchemeValue("subtitle"));
    }

    /**
     * Builds a pull parser positioned on the first start tag, which is the state in which the test
     * hands it to parseContentProtection.
     */
    private static XmlPullParser startTag(String xml) throws Exception {
        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
        xpp.setInput(new StringReader(xml));
        // From START_DOCUMENT, next() moves to the START_TAG of the single element. The prefixed
        // attribute keeps its literal name, because the factory's parser is not namespace aware by
        // default.
        xpp.next();
        return xpp;
    }
}

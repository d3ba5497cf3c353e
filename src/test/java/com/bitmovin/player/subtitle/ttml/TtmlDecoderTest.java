/*
 * Feeds TTML documents as UTF-8 bytes through TtmlDecoder and checks the resulting ExoPlayer
 * Subtitle. The checks cover its event times, which cues are active at given microsecond times,
 * their text and style spans, their placement from region origin and extent, and bitmap cues built
 * from embedded SMPTE background images. The documents also include a paragraph whose begin cannot
 * be parsed and an empty backgroundImage attribute, and neither may stop the rest of the document
 * from decoding.
 */
package com.bitmovin.player.subtitle.ttml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TtmlDecoderTest {

    /**
     * Times traced: the first paragraph runs from 1 s to 3 s, and the second is dropped because
     * its begin is later. The third begins at 20 ticks / tickRate 10 = 2 s and ends 2 s later at 4
     * s, which gives the four event times 1, 2, 3 and 4 s. The strong style references base, so
     * its text is both yellow and bold.
     */
    private static final String DOCUMENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\"\n"
            + "    xmlns:ttp=\"http://www.w3.org/ns/ttml#parameter\" ttp:tickRate=\"10\">\n"
            + "  <head>\n"
            + "    <styling>\n"
            + "      <style xml:id=\"base\" tts:color=\"yellow\"/>\n"
            + "      <style xml:id=\"strong\" style=\"base\" tts:fontWeight=\"bold\"/>\n"
            + "    </styling>\n"
            + "    <layout>\n"
            + "      <region xml:id=\"bottom\" tts:origin=\"10% 80%\" tts:extent=\"80% 10%\"/>\n"
            + "    </layout>\n"
            + "  </head>\n"
            + "  <body region=\"bottom\">\n"
            + "    <div>\n"
            + "      <p begin=\"00:00:01.000\" end=\"00:00:03.000\" style=\"strong\">Hello <span tts:fontStyle=\"italic\">there</span></p>\n"
            + "      <p begin=\"later\">Broken</p>\n"
            + "      <p begin=\"20t\" dur=\"2s\">Second<br/>line</p>\n"
            + "    </div>\n"
            + "  </body>\n"
            + "</tt>\n";

    private static Subtitle decode(String document) throws Exception {
        byte[] data = document.getBytes(StandardCharsets.UTF_8);
        // The whole array length is passed as the input size, so the decoder reads the document
        // from its first byte to its last.
        return new TtmlDecoder(() -> false).decode(data, data.length, false);
    }

    @Test
    public void ttmlDocumentBecomesStyledCuesInItsRegionAndAMalformedTimeSkipsItsParagraph() throws Exception {
        Subtitle subtitle = decode(DOCUMENT);

        // Four distinct boundaries; the last, 4 s, is 4,000,000 in the microsecond units that
        // getEventTime and getCues use.
        assertEquals(4, subtitle.getEventTimeCount());
        assertEquals(4_000_000L, subtitle.getEventTime(3));
        // 0.5 s lies before the earliest begin of 1 s.
        assertTrue(subtitle.getCues(500_000).isEmpty());

        List<Cue> cues = subtitle.getCues(2_000_000);
        // At 2 s both remaining paragraphs are active in the bottom region and come back as a
        // single cue, joined by a newline, with br adding a further newline.
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        assertEquals("Hello there\nSecond\nline", cue.text.toString());
        assertEquals(0.1f, cue.position, 1e-6);
        assertEquals(0.8f, cue.line, 1e-6);
        assertEquals(0.8f, cue.size, 1e-6);
        Spanned text = (Spanned) cue.text;
        // The span over the first character carries the yellow inherited from base together with
        // the bold from strong.
        ForegroundColorSpan color = text.getSpans(0, 1, ForegroundColorSpan.class)[0];
        assertEquals(Color.YELLOW, color.getForegroundColor());
        assertEquals(Typeface.BOLD, text.getSpans(0, 1, StyleSpan.class)[0].getStyle());
        StyleSpan italic = text.getSpans(6, 7, StyleSpan.class)[0];
        assertEquals(Typeface.ITALIC, italic.getStyle());
        // "Hello " is 6 characters, so the italic span over "there" runs from 6 to 11.
        assertEquals(6, text.getSpanStart(italic));
        assertEquals(11, text.getSpanEnd(italic));

        // At 3.5 s the first paragraph has already ended at 3 s, which leaves only the third.
        assertEquals("Second\nline", subtitle.getCues(3_500_000).get(0).text.toString());
    }

    @Test
    public void anEmbeddedBackgroundImageShowsInItsRegionOnlyWhileItsElementIsActive() throws Exception {
        // The div carries the image by referencing the metadata xml:id, and it sits in the logo
        // region with origin 10% 20% and extent 30% 40%, active from 2 s to 5 s.
        Subtitle subtitle = decode("<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:tts=\"http://www.w3.org/ns/ttml#styling\"\n"
                + "    xmlns:smpte=\"http://www.smpte-ra.org/schemas/2052-1/2010/smpte-tt\">\n"
                + "  <head>\n"
                + "    <metadata><smpte:image xml:id=\"img1\" imagetype=\"PNG\" encoding=\"Base64\">"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
                + "</smpte:image></metadata>\n"
                + "    <layout><region xml:id=\"logo\" tts:origin=\"10% 20%\" tts:extent=\"30% 40%\"/></layout>\n"
                + "  </head>\n"
                + "  <body><div region=\"logo\" begin=\"2s\" end=\"5s\" smpte:backgroundImage=\"#img1\"/></body>\n"
                + "</tt>\n");

        // 1 s lies before the div's begin of 2 s.
        assertTrue(subtitle.getCues(1_000_000).isEmpty());
        List<Cue> cues = subtitle.getCues(3_000_000);
        assertEquals(1, cues.size());
        // The test expects a single bitmap cue at 3 s that is one pixel wide, with position 0.1
        // from origin x and size 0.3 from extent width.
        assertEquals(1, cues.get(0).bitmap.getWidth());
        assertEquals(0.1f, cues.get(0).position, 1e-6);
        assertEquals(0.3f, cues.get(0).size, 1e-6);
        // After the end at 5 s, the image cue is gone.
        assertTrue(subtitle.getCues(6_000_000).isEmpty());
    }

    @Test
    public void anEmptyBackgroundImageIsIgnoredAndTheTextStillDecodes() throws Exception {
        // The empty reference names no image, and decoding must still yield the paragraph's text
        // between 1 s and 3 s.
        Subtitle subtitle = decode("<tt xmlns=\"http://www.w3.org/ns/ttml\"\n"
                + "    xmlns:smpte=\"http://www.smpte-ra.org/schemas/2052-1/2010/smpte-tt\">\n"
                + "  <body><div smpte:backgroundImage=\"\">"
                + "<p begin=\"1s\" end=\"3s\">Hello</p></div></body>\n"
                + "</tt>\n");

        List<Cue> cues = subtitle.getCues(2_000_000);
        assertEquals(1, cues.size());
        assertEquals("Hello", cues.get(0).text.toString());
    }
}

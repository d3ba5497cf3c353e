/*
 * Checks the SubRip decoder through the engine's Subtitle interface. Timed blocks become event
 * times, overlapping cues are returned together, a block with a malformed timing line is dropped,
 * CRLF line endings are accepted, and cues with the same start time are all kept.
 */
package com.bitmovin.player.subrip;

import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubripDecoderTest {

    private static Subtitle decode(String srt) {
        byte[] data = srt.getBytes(StandardCharsets.UTF_8);
        // The whole buffer is decoded in one call, with false as the reset flag.
        return new SubripDecoder().decode(data, data.length, false);
    }

    private static List<String> texts(Subtitle subtitle, long timeUs) {
        List<String> texts = new ArrayList<>();
        for (Cue cue : subtitle.getCues(timeUs)) {
            texts.add(cue.text.toString());
        }
        return texts;
    }

    @Test
    public void subripFileBecomesOverlappingCuesAndAMalformedBlockIsSkipped() {
        Subtitle subtitle = decode("1\n00:00:01,000 --> 00:00:03,500\nHello\nworld\n\n"
                + "2\nnot a timing\nLost\n\n"
                + "3\r\n00:00:03,000 --> 00:00:05,000\r\nThird\r\n");

        // The event times are 1.0, 3.0, 3.5 and 5.0 s; the malformed block adds none, and index 2
        // is the end of "Hello world".
        assertEquals(4, subtitle.getEventTimeCount());
        assertEquals(3_500_000L, subtitle.getEventTime(2));
        assertEquals(Arrays.asList(), texts(subtitle, 500_000));
        assertEquals(Arrays.asList("Hello\nworld"), texts(subtitle, 2_000_000));
        // At 3.2 s both cues are active, and the later-starting "Third" comes first in the list.
        assertEquals(Arrays.asList("Third", "Hello\nworld"), texts(subtitle, 3_200_000));
        // At exactly 5 s "Third" has ended, so an end time is exclusive.
        assertEquals(Arrays.asList(), texts(subtitle, 5_000_000));
        // -1 means no event time lies after 5 s.
        assertEquals(-1, subtitle.getNextEventTimeIndex(5_000_000));
    }

    @Test
    public void cuesWithTheSameStartShareOneBucket() {
        Subtitle subtitle = decode("1\n00:00:01,000 --> 00:00:02,000\nShort\n\n"
                + "2\n00:00:01,000 --> 00:00:04,000\nLong\n");

        // Both cues start at 1 s, and at 1.5 s both show, in file order.
        assertEquals(Arrays.asList("Short", "Long"), texts(subtitle, 1_500_000));
    }
}

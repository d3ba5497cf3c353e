// Stand-in for ExoPlayer 2.x text.subrip.SubripDecoder: reads SubRip blocks (index, timing, text lines) into cues; blocks with a bad index or timing are skipped.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads each block into a text cue at its start time and a null at its end, keeping tags such as
 * <i> as plain text, whereas ExoPlayer's decoder turns HTML tags into styling and removes brace
 * tags.
 */
public final class SubripDecoder {
    private static final String TIMECODE = "(?:(\\d+):)?(\\d+):(\\d+)(?:,(\\d+))?";
    private static final Pattern TIMING_LINE = Pattern.compile("\\s*(" + TIMECODE + ")\\s*-->\\s*(" + TIMECODE + ")\\s*");

    public SubripSubtitle decode(byte[] bytes, int length) {
        List<Cue> cues = new ArrayList<>();
        List<Long> cueTimesUs = new ArrayList<>();
        ParsableByteArray data = new ParsableByteArray(bytes, length);
        String line;
        while ((line = data.readLine()) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                Integer.parseInt(line.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            line = data.readLine();
            if (line == null) {
                break;
            }
            Matcher matcher = TIMING_LINE.matcher(line);
            if (!matcher.matches()) {
                continue;
            }
            cueTimesUs.add(parseTimecode(matcher, 1));
            cueTimesUs.add(parseTimecode(matcher, 6));
            StringBuilder text = new StringBuilder();
            while ((line = data.readLine()) != null && !line.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line.trim());
            }
            cues.add(new Cue(text.toString()));
            cues.add(null);
        }
        long[] times = new long[cueTimesUs.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = cueTimesUs.get(i);
        }
        return new SubripSubtitle(cues.toArray(new Cue[0]), times);
    }

    private static long parseTimecode(Matcher matcher, int group) {
        String hours = matcher.group(group + 1);
        long timestampMs = hours != null ? Long.parseLong(hours) * 60 * 60 * 1000 : 0;
        timestampMs += Long.parseLong(matcher.group(group + 2)) * 60 * 1000;
        timestampMs += Long.parseLong(matcher.group(group + 3)) * 1000;
        String millis = matcher.group(group + 4);
        if (millis != null) {
            timestampMs += Long.parseLong(millis);
        }
        return timestampMs * 1000;
    }
}

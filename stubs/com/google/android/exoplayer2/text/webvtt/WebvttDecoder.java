// Stand-in for ExoPlayer 2.x text.webvtt.WebvttDecoder: reads the cues (timing line, then text lines) of a WebVTT file; NOTE/STYLE blocks and cues with a bad timing are skipped; a fraction of fewer than three digits ("00:45.3", as the project's thumbnail writer gives) is read as tenths or hundredths.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebvttDecoder {
    private static final Pattern TIMING_LINE = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+).*$");
    private static final Pattern TIMESTAMP = Pattern.compile("^(?:(\\d+):)?(\\d{2}):(\\d{2})\\.(\\d{1,3})$");

    public WebvttSubtitle decode(byte[] bytes, int length) throws SubtitleDecoderException {
        ParsableByteArray data = new ParsableByteArray(bytes, length);
        String line = data.readLine();
        if (line == null || !line.startsWith("WEBVTT")) {
            throw new SubtitleDecoderException("Expected WEBVTT. Got " + line);
        }
        while (line != null && !line.trim().isEmpty()) {
            line = data.readLine();
        }
        List<WebvttCueInfo> cueInfos = new ArrayList<>();
        List<String> block = new ArrayList<>();
        while ((line = data.readLine()) != null || !block.isEmpty()) {
            if (line != null && !line.trim().isEmpty()) {
                block.add(line);
                continue;
            }
            WebvttCueInfo cueInfo = parseCue(block);
            if (cueInfo != null) {
                cueInfos.add(cueInfo);
            }
            block.clear();
        }
        return new WebvttSubtitle(cueInfos);
    }

    private static WebvttCueInfo parseCue(List<String> block) {
        if (block.isEmpty() || block.get(0).startsWith("NOTE") || block.get(0).startsWith("STYLE")) {
            return null;
        }
        int timingIndex = block.get(0).contains("-->") ? 0 : 1;
        if (timingIndex >= block.size()) {
            return null;
        }
        // Cue settings after the end time are dropped by the trailing .*, and tags stay in the
        // text as typed; ExoPlayer applies the settings to the cue's placement and turns tags into
        // spans.
        Matcher timing = TIMING_LINE.matcher(block.get(timingIndex).trim());
        long startTimeUs = timing.matches() ? parseTimestampUs(timing.group(1)) : -1;
        long endTimeUs = timing.matches() ? parseTimestampUs(timing.group(2)) : -1;
        if (startTimeUs < 0 || endTimeUs < 0) {
            return null;
        }
        String text = String.join("\n", block.subList(timingIndex + 1, block.size()));
        return new WebvttCueInfo(new Cue(text), startTimeUs, endTimeUs);
    }

    private static long parseTimestampUs(String timestamp) {
        Matcher matcher = TIMESTAMP.matcher(timestamp);
        if (!matcher.matches()) {
            return -1;
        }
        long hours = matcher.group(1) != null ? Long.parseLong(matcher.group(1)) : 0;
        // The fraction is padded to three digits, so "00:45.3" gives 45,300 ms; ExoPlayer adds the
        // digits unpadded, giving 45,003 ms.
        long millis = ((hours * 60 + Long.parseLong(matcher.group(2))) * 60 + Long.parseLong(matcher.group(3))) * 1000
                + Long.parseLong((matcher.group(4) + "00").substring(0, 3));
        return millis * 1000;
    }
}

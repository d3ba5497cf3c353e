// Stand-in for ExoPlayer 2.x TextRenderer: decodes the sample of its stream (a side-loaded subtitle file) with its decoder factory's decoder and hands the cues active at the playback position to its output as time passes.
package com.google.android.exoplayer2.text;

import android.os.Looper;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Collections;

/**
 * Decodes the first sample read as one whole subtitle, then sends the cues at the position each
 * time the next-event index changes; enable and disable reset this.
 */
public final class TextRenderer extends BaseRenderer {
    private final TextOutput output;
    private final SubtitleDecoderFactory decoderFactory;
    private Subtitle subtitle;
    /** The index of the next event after the cues last handed out; -2 before any were. */
    private int outputEventIndex = -2;

    public TextRenderer(TextOutput output, Looper outputLooper) {
        this(output, outputLooper, SubtitleDecoderFactory.DEFAULT);
    }

    /**
     * The looper is ignored in this stub: it calls the output directly on the render thread, while
     * ExoPlayer's renderer posts cues through a handler on that looper.
     */
    public TextRenderer(TextOutput output, Looper outputLooper, SubtitleDecoderFactory decoderFactory) {
        super(C.TRACK_TYPE_TEXT);
        this.output = output;
        this.decoderFactory = decoderFactory;
    }

    @Override
    public int supportsFormat(Format format) {
        if (decoderFactory.supportsFormat(format)) {
            return FORMAT_HANDLED;
        }
        return MimeTypes.getTrackType(format.sampleMimeType) == C.TRACK_TYPE_TEXT ? FORMAT_UNSUPPORTED_SUBTYPE
                : FORMAT_UNSUPPORTED_TYPE;
    }

    @Override
    public void enable(Format[] formats, SampleStream stream, long positionUs) {
        clear();
        super.enable(formats, stream, positionUs);
    }

    @Override
    public void disable() {
        clear();
        super.disable();
    }

    @Override
    public void render(long positionUs) throws ExoPlaybackException {
        SampleStream stream = getStream();
        if (stream == null) {
            return;
        }
        if (subtitle == null) {
            byte[] sample = stream.readSample();
            if (sample == null) {
                return;
            }
            try {
                SubtitleDecoder decoder = decoderFactory.createDecoder(getStreamFormats()[0]);
                subtitle = ((SimpleSubtitleDecoder) decoder).decode(sample, sample.length, true);
            } catch (SubtitleDecoderException | RuntimeException e) {
                throw new ExoPlaybackException(ExoPlaybackException.TYPE_RENDERER, e);
            }
        }
        int eventIndex = subtitle.getNextEventTimeIndex(positionUs);
        if (eventIndex != outputEventIndex) {
            outputEventIndex = eventIndex;
            output.onCues(subtitle.getCues(positionUs));
        }
    }

    private void clear() {
        subtitle = null;
        if (outputEventIndex != -2) {
            outputEventIndex = -2;
            output.onCues(Collections.emptyList());
        }
    }
}

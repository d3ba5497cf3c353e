// Stand-in for ExoPlayer 2.x metadata.id3.ChapterFrame: a chapter frame with its times, offsets and sub-frames.
package com.google.android.exoplayer2.metadata.id3;

/**
 * Unlike ExoPlayer's ChapterFrame, equals is not overridden, so frames with equal fields differ.
 */
public final class ChapterFrame extends Id3Frame {
    public final String chapterId;
    public final int startTimeMs;
    public final int endTimeMs;
    public final long startOffset;
    public final long endOffset;
    public final Id3Frame[] subFrames;

    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset,
            Id3Frame[] subFrames) {
        super("CHAP");
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}

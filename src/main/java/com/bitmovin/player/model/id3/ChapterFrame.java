package com.bitmovin.player.model.id3;

/**
 * An ID3 chapter frame: a chapter's id, its start and end (times in milliseconds and byte offsets)
 * and the frames it holds.
 */
public class ChapterFrame extends Id3Frame {

    public static final String ID = "CHAP";

    public final String chapterId;
    public final int startTimeMs;
    public final int endTimeMs;
    public final long startOffset;
    public final long endOffset;
    public final Id3Frame[] subFrames;

    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super(ID);
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}

package com.bitmovin.player.model.id3;

/**
 * An ID3 table of contents frame: its element id, whether it is the root and ordered, the ids of
 * its children and the frames it holds.
 */
public class ChapterTocFrame extends Id3Frame {

    public static final String ID = "CTOC";

    public final String elementId;
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] children;
    public final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super(ID);
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }
}

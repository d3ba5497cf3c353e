/*
 * Holds a comment frame's language, short description and text as given, passing the fixed COMM id
 * to the superclass.
 */
package com.bitmovin.player.model.id3;

/**
 * An ID3 comment frame.
 */
public class CommentFrame extends Id3Frame {

    public static final String ID = "COMM";

    public final String language;
    public final String description;
    public final String text;

    public CommentFrame(String language, String description, String text) {
        super(ID);
        this.language = language;
        this.description = description;
        this.text = text;
    }
}

/*
 * Builds thumbnail copies whose text is a sprite URL with a position fragment, and writes lists of
 * thumbnails as a WebVTT file of timed cues, with each thumbnail's text as the cue payload.
 */
package com.bitmovin.player.util.drm;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ThumbnailVttWriter {

    /**
     * Copies every field, swaps in uri, and passes the buildSpriteUrl result as the final
     * constructor argument.
     */
    public static Thumbnail withSpriteUrl(Thumbnail thumbnail, Uri uri) {
        return new Thumbnail(thumbnail.getStart(), thumbnail.getEnd(), thumbnail.getX(), thumbnail.getY(),
                thumbnail.getWidth(), thumbnail.getHeight(), uri, buildSpriteUrl(thumbnail.getX(), thumbnail.getY(),
                thumbnail.getWidth(), thumbnail.getHeight(), uri));
    }

    /**
     * A value of -1 marks a missing value: letters for present values go after "#" in x, y, w, h
     * order, then "=" and the values comma-separated. Example: x=0, y=90, w=160, h=-1 gives
     * uri#xyw=0,90,160, while all -1 leaves uri#.
     */
    public static String buildSpriteUrl(int x, int y, int width, int height, Uri spriteUrl) {
        StringBuilder urlBuilder = new StringBuilder(spriteUrl.toString());
        urlBuilder.append("#");
        StringBuilder arguments = new StringBuilder();

        if (x != -1) {
            urlBuilder.append("x");
            arguments.append(x);
        }

        if (y != -1) {
            urlBuilder.append("y");
            if (arguments.length() > 0) {
                arguments.append(",");
            }
            arguments.append(y);
        }

        if (width != -1) {
            urlBuilder.append("w");
            if (arguments.length() > 0) {
                arguments.append(",");
            }
            arguments.append(width);
        }

        if (height != -1) {
            urlBuilder.append("h");
            if (arguments.length() > 0) {
                arguments.append(",");
            }
            arguments.append(height);
        }

        if (arguments.length() > 0) {
            urlBuilder.append("=");
            urlBuilder.append(arguments);
        }

        return urlBuilder.toString();
    }

    public static void writeVtt(List<Thumbnail> thumbnails, OutputStream outputStream) throws IOException {
        // Uses the platform default charset, and close() at the end also closes outputStream, so
        // the caller cannot write to it afterwards.
        OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
        streamWriter.write("WEBVTT\n");

        for (Thumbnail thumbnail : thumbnails) {
            // A blank line separates the header and each cue; times go from seconds to
            // milliseconds and then through CueConverter.formatTimestamp.
            streamWriter.write("\n");
            streamWriter.write(CueConverter.formatTimestamp(CueConverter.secondsToMillis(thumbnail.getStart()))
                    + " --> " + CueConverter.formatTimestamp(CueConverter.secondsToMillis(thumbnail.getEnd())));
            streamWriter.write("\n");
            streamWriter.write(thumbnail.getText());
            streamWriter.write("\n");
        }

        streamWriter.flush();
        streamWriter.close();
    }
}

/*
 * Turns parsed image playlist lines into thumbnails: it reads the tile, duration and playlist-type
 * tags, resolves segment URIs against a base, and expands each segment into one thumbnail per tile
 * cell or one for the whole image. buildThumbnails is the main producer and reads the ImageTile
 * that parseTile yields from each segment, while parentUriOf and resolveUri handle relative paths.
 * The public methods only forward to private implementations.
 */
package com.bitmovin.player.thumbnail.imp;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.util.PlaybackState;
import com.bitmovin.player.util.UriUtils;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlaylistTags {
    // Keeps everything up to and including the last slash.
    private static final Uri parentUriOfInternal(Uri uri) {
        String uriString = uri.toString();
        int lastSlash = StringsKt.lastIndexOf(uriString, "/", StringsKt.getLastIndex(uriString), false);
        String parent;
        // With no slash found, the parent is the empty string rather than the input.
        if (lastSlash < 0) {
            parent = "";
        } else {
            IntRange range = new IntRange(0, lastSlash);
            Intrinsics.checkNotNullParameter(uriString, "$this$substring");
            Intrinsics.checkNotNullParameter(range, "range");
            // The range end is inclusive, hence the + 1: in a/b/c.jpg the index 3 keeps a/b/.
            parent = uriString.substring(range.getStart().intValue(), range.getEndInclusive().intValue() + 1);
            Intrinsics.checkNotNullExpressionValue(parent, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
        }
        return UriUtils.toUri(parent);
    }

    private static final ImageTile parseTileInternal(String tileLine) {
        // Attributes are checked in the order RESOLUTION, LAYOUT, DURATION, and the first one
        // absent is named in the MissingAttributeException; a null from toResolution also counts
        // as a missing RESOLUTION, and a malformed number throws NumberFormatException instead.
        Map<String, String> attributes = ImageStreamParserKt.toAttributes(ImageStreamParserKt.getValue(tileLine));
        String resolutionValue = attributes.get("RESOLUTION");
        PlaybackState resolution = resolutionValue != null ? ImageStreamParserKt.toResolution(resolutionValue) : null;
        if (resolution != null) {
            String layoutValue = attributes.get("LAYOUT");
            if (layoutValue != null) {
                List<String> dimensions = ImageStreamParserKt.getMatrixValue(layoutValue);
                // The pair holds the first and the last number of the split LAYOUT value;
                // buildThumbnails reads rows from its second and columns from its first.
                Pair<Integer, Integer> layout = new Pair<>(Integer.valueOf(Integer.parseInt(CollectionsKt.first(dimensions))), Integer.valueOf(Integer.parseInt(CollectionsKt.last(dimensions))));
                String durationValue = attributes.get("DURATION");
                if (durationValue != null) {
                    return new ImageTile(resolution, layout, Double.parseDouble(durationValue));
                }
                throw new MissingAttributeException("DURATION");
            }
            throw new MissingAttributeException("LAYOUT");
        }
        throw new MissingAttributeException("RESOLUTION");
    }

    private static final List<Thumbnail> buildThumbnailsInternal(PlaylistSegment playlistSegment, PlaybackState defaultResolution, Uri uri) {
        // A gap segment yields no thumbnails.
        if (playlistSegment.isGap()) {
            return (List) EmptyList.INSTANCE;
        }
        ArrayList<Thumbnail> thumbnails = new ArrayList<>();
        Uri segmentUri = UriUtils.toUri(playlistSegment.getUri());
        Intrinsics.checkNotNullExpressionValue(segmentUri, "uri.toUri()");
        // Every thumbnail of the segment shares this one resolved image URI; the cells differ only
        // in their crop rectangle.
        Uri thumbnailUri = resolveUriInternal(segmentUri, uri);
        // Tiled image: cells go out row by row, each spans one tile duration, and each is cropped
        // at its column and row times the cell size.
        if (playlistSegment.getTile() != null) {
            double offset = 0.0d;
            int rows = ((Number) playlistSegment.getTile().getLayout().getSecond()).intValue();
            for (int row = 0; row < rows; row++) {
                int columns = ((Number) playlistSegment.getTile().getLayout().getFirst()).intValue();
                for (int column = 0; column < columns; column++) {
                    double start = playlistSegment.getStartTime() + offset;
                    double end = playlistSegment.getStartTime() + offset + playlistSegment.getTile().getDuration();
                    int x = playlistSegment.getTile().getResolution().getWidth() * column;
                    int y = playlistSegment.getTile().getResolution().getHeight() * row;
                    int width = playlistSegment.getTile().getResolution().getWidth();
                    int height = playlistSegment.getTile().getResolution().getHeight();
                    Intrinsics.checkNotNullExpressionValue(thumbnailUri, "thumbnailUri");
                    String text = thumbnailUri.toString();
                    Intrinsics.checkNotNullExpressionValue(text, "thumbnailUri.toString()");
                    thumbnails.add(new Thumbnail(start, end, x, y, width, height, thumbnailUri, text));
                    offset = playlistSegment.getTile().getDuration() + offset;
                    // Emission stops once the cells cover the segment: with segment duration 10,
                    // tile duration 4 and a 2x2 layout, offsets 0, 4 and 8 are emitted, and then
                    // offset reaches 12, so the fourth cell is dropped; the last thumbnail still
                    // ends at start + 12.
                    if (offset >= playlistSegment.getDuration()) {
                        return thumbnails;
                    }
                }
            }
            // Reached when all rows times columns cells were emitted before the offset reached the
            // segment duration.
            return thumbnails;
        }
        // Untiled image: one thumbnail covers the whole segment at (0, 0) and is sized by
        // defaultResolution, since the segment carries no size of its own.
        double startTime = playlistSegment.getStartTime();
        double endTime = playlistSegment.getStartTime() + playlistSegment.getDuration();
        int width = defaultResolution.getWidth();
        int height = defaultResolution.getHeight();
        Intrinsics.checkNotNullExpressionValue(thumbnailUri, "thumbnailUri");
        String text = thumbnailUri.toString();
        Intrinsics.checkNotNullExpressionValue(text, "thumbnailUri.toString()");
        thumbnails.add(new Thumbnail(startTime, endTime, 0, 0, width, height, thumbnailUri, text));
        return thumbnails;
    }

    public static final Uri parentUriOf(Uri uri) {
        return parentUriOfInternal(uri);
    }

    public static final Uri resolveUri(Uri uri, Uri base) {
        return resolveUriInternal(uri, base);
    }

    public static final ImageTile parseTile(String tileLine) {
        return parseTileInternal(tileLine);
    }

    public static final List<Thumbnail> buildThumbnails(PlaylistSegment playlistSegment, PlaybackState defaultResolution, Uri uri) {
        return buildThumbnailsInternal(playlistSegment, defaultResolution, uri);
    }

    public static final double parseDuration(String durationLine) {
        return parseDurationInternal(durationLine);
    }

    private static final Uri resolveUriInternal(Uri uri, Uri base) {
        // Absolute URIs are returned as they are.
        if (uri.isAbsolute()) {
            return uri;
        }
        Uri.Builder buildUpon = base.buildUpon();
        // Only the relative URI's path is appended to the base, as already encoded; its query and
        // fragment are not carried over.
        return buildUpon.appendEncodedPath(uri.getPath()).build();
    }

    public static final int parsePlaylistType(String typeLine) {
        return parsePlaylistTypeInternal(typeLine);
    }

    private static final double parseDurationInternal(String durationLine) {
        // Only the first comma-separated part is parsed; a non-numeric value
        // throws NumberFormatException.
        String firstPart = CollectionsKt.first(StringsKt.split(durationLine, new String[]{","}, false, 0));
        return Double.parseDouble(ImageStreamParserKt.getValue(firstPart));
    }

    private static final int parsePlaylistTypeInternal(String typeLine) {
        String tagValue = ImageStreamParserKt.getValue(typeLine);
        // The hash comparison only narrows the candidates and equals decides, so matching is exact
        // and case-sensitive: VOD gives 1, EVENT gives 2, anything else gives 0.
        int hashCode = tagValue.hashCode();
        if (hashCode != 85163) {
            if (hashCode == 66353786 && tagValue.equals("EVENT")) {
                return 2;
            }
        } else if (tagValue.equals("VOD")) {
            return 1;
        }
        return 0;
    }
}

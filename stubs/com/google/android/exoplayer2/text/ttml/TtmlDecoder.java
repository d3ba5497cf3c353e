// Stand-in for ExoPlayer 2.x text.ttml.TtmlDecoder: the attribute parsers (rates, cell resolution, extent, styles, regions, time expressions) a TTML decoder builds on.
package com.google.android.exoplayer2.text.ttml;

import android.graphics.Color;
import android.text.Layout;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Unlike ExoPlayer's TtmlDecoder, a final class that decodes a whole document itself, this one is
 * abstract: parseNode and decode are left to subclasses, which call the shared parsers below
 * through one namespace-aware XmlPullParserFactory.
 */
public abstract class TtmlDecoder extends SimpleSubtitleDecoder {
    private static final String TTP = "http://www.w3.org/ns/ttml#parameter";
    private static final String TTS = "http://www.w3.org/ns/ttml#styling";
    private static final Pattern CLOCK_TIME = Pattern.compile(
            "^([0-9][0-9]+):([0-9][0-9]):([0-9][0-9])(?:(\\.[0-9]+)|:([0-9][0-9])(?:\\.([0-9]+))?)?$");
    private static final Pattern OFFSET_TIME = Pattern.compile("^([0-9]+(?:\\.[0-9]+)?)(h|m|s|ms|f|t)$");
    private static final Pattern PERCENTAGE_COORDINATES = Pattern.compile("^(\\d+\\.?\\d*?)% (\\d+\\.?\\d*?)%$");
    private static final Pattern PIXEL_COORDINATES = Pattern.compile("^(\\d+\\.?\\d*?)px (\\d+\\.?\\d*?)px$");
    private static final Set<String> SUPPORTED_TAGS = new HashSet<>(Arrays.asList("tt", "head", "body", "div", "p",
            "span", "br", "style", "styling", "layout", "region", "metadata", "image", "data", "information"));

    protected static final FrameAndTickRate DEFAULT_FRAME_AND_TICK_RATE = new FrameAndTickRate(30, 1, 1);
    protected static final CellResolution DEFAULT_CELL_RESOLUTION = new CellResolution(32, 15);

    protected final XmlPullParserFactory xmlParserFactory;

    protected TtmlDecoder() {
        super("TtmlDecoder");
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
            xmlParserFactory.setNamespaceAware(true);
        } catch (XmlPullParserException e) {
            throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
        }
    }

    public abstract TtmlNode parseNode(XmlPullParser parser, TtmlNode parent, Map<String, TtmlRegion> regionMap,
            FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException;

    protected static boolean isSupportedTag(String tag) {
        return SUPPORTED_TAGS.contains(tag);
    }

    protected FrameAndTickRate parseFrameAndTickRates(XmlPullParser parser) {
        String frameRateValue = parser.getAttributeValue(TTP, "frameRate");
        int frameRate = frameRateValue != null ? Integer.parseInt(frameRateValue) : 30;
        float frameRateMultiplier = 1;
        String multiplier = parser.getAttributeValue(TTP, "frameRateMultiplier");
        if (multiplier != null) {
            String[] parts = multiplier.trim().split("\\s+");
            // A multiplier with only one number throws ArrayIndexOutOfBoundsException in this
            // stub, while ExoPlayer's decoder checks for two parts and throws
            // SubtitleDecoderException.
            frameRateMultiplier = Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        }
        String subFrameRate = parser.getAttributeValue(TTP, "subFrameRate");
        String tickRate = parser.getAttributeValue(TTP, "tickRate");
        return new FrameAndTickRate(frameRate * frameRateMultiplier,
                subFrameRate != null ? Integer.parseInt(subFrameRate) : 1,
                tickRate != null ? Integer.parseInt(tickRate) : 1);
    }

    protected CellResolution parseCellResolution(XmlPullParser parser, CellResolution defaultValue) {
        String value = parser.getAttributeValue(TTP, "cellResolution");
        if (value == null) {
            return defaultValue;
        }
        String[] parts = value.trim().split("\\s+");
        try {
            int columns = Integer.parseInt(parts[0]);
            int rows = Integer.parseInt(parts[1]);
            return columns > 0 && rows > 0 ? new CellResolution(columns, rows) : defaultValue;
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return defaultValue;
        }
    }

    protected TtsExtent parseTtsExtent(XmlPullParser parser) {
        String value = XmlPullParserUtil.getAttributeValue(parser, "extent");
        Matcher matcher = value != null ? PIXEL_COORDINATES.matcher(value) : null;
        if (matcher == null || !matcher.matches()) {
            return null;
        }
        return new TtsExtent((int) Float.parseFloat(matcher.group(1)), (int) Float.parseFloat(matcher.group(2)));
    }

    protected String[] parseStyleIds(String parentStyleIds) {
        String trimmed = parentStyleIds.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }

    protected TtmlStyle parseStyleAttributes(XmlPullParser parser, TtmlStyle style) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String value = parser.getAttributeValue(i);
            switch (parser.getAttributeName(i)) {
                case "id":
                    if ("style".equals(parser.getName())) {
                        style = createIfNull(style).setId(value);
                    }
                    break;
                // A colour that cannot be parsed throws IllegalArgumentException out of this stub,
                // while ExoPlayer's decoder logs it and skips the attribute.
                case "color":
                    style = createIfNull(style).setFontColor(parseColor(value));
                    break;
                case "backgroundColor":
                    style = createIfNull(style).setBackgroundColor(parseColor(value));
                    break;
                case "fontFamily":
                    style = createIfNull(style).setFontFamily(value);
                    break;
                case "fontWeight":
                    style = createIfNull(style).setBold("bold".equalsIgnoreCase(value));
                    break;
                case "fontStyle":
                    style = createIfNull(style).setItalic("italic".equalsIgnoreCase(value));
                    break;
                case "textAlign":
                    style = createIfNull(style).setTextAlign(parseAlignment(value));
                    break;
                case "textDecoration":
                    String decoration = value.toLowerCase();
                    if (decoration.equals("underline") || decoration.equals("nounderline")) {
                        style = createIfNull(style).setUnderline(decoration.equals("underline"));
                    } else if (decoration.equals("linethrough") || decoration.equals("nolinethrough")) {
                        style = createIfNull(style).setLinethrough(decoration.equals("linethrough"));
                    }
                    break;
                // Any other attribute, fontSize among them, is ignored here, while ExoPlayer's
                // decoder also reads fontSize and further styling.
                default:
                    break;
            }
        }
        return style;
    }

    /**
     * Reads a region with an id, an origin and an extent (percentages, or pixels of the document
     * extent); a region lacking any of them gives null. The last flag is taken and not used here.
     */
    protected TtmlRegion parseRegionAttributes(XmlPullParser parser, CellResolution cellResolution, TtsExtent ttsExtent,
            boolean applyRegionWorkaround) {
        String regionId = XmlPullParserUtil.getAttributeValue(parser, "id");
        float[] origin = parseCoordinates(XmlPullParserUtil.getAttributeValue(parser, "origin"), ttsExtent);
        float[] extent = parseCoordinates(XmlPullParserUtil.getAttributeValue(parser, "extent"), ttsExtent);
        if (regionId == null || origin == null || extent == null) {
            return null;
        }
        float line = origin[1];
        int lineAnchor = Cue.ANCHOR_TYPE_START;
        String displayAlign = XmlPullParserUtil.getAttributeValue(parser, "displayAlign");
        if ("center".equalsIgnoreCase(displayAlign)) {
            line += extent[1] / 2;
            lineAnchor = Cue.ANCHOR_TYPE_MIDDLE;
        } else if ("after".equalsIgnoreCase(displayAlign)) {
            line += extent[1];
            lineAnchor = Cue.ANCHOR_TYPE_END;
        }
        return new TtmlRegion(regionId, origin[0], line, lineAnchor, Cue.LINE_TYPE_FRACTION, extent[0], extent[1],
                Cue.TEXT_SIZE_TYPE_FRACTIONAL_IGNORE_PADDING, 1f / cellResolution.rows);
    }

    private static float[] parseCoordinates(String value, TtsExtent ttsExtent) {
        if (value == null) {
            return null;
        }
        Matcher percentages = PERCENTAGE_COORDINATES.matcher(value.trim());
        if (percentages.matches()) {
            return new float[] {Float.parseFloat(percentages.group(1)) / 100f, Float.parseFloat(percentages.group(2)) / 100f};
        }
        Matcher pixels = PIXEL_COORDINATES.matcher(value.trim());
        if (pixels.matches() && ttsExtent != null) {
            return new float[] {Float.parseFloat(pixels.group(1)) / ttsExtent.width,
                    Float.parseFloat(pixels.group(2)) / ttsExtent.height};
        }
        return null;
    }

    /** Microseconds of a clock time (hh:mm:ss.fff or hh:mm:ss:frames) or an offset time (12.5s, 300ms, 25f, 90t). */
    protected static long parseTimeExpression(String time, FrameAndTickRate frameAndTickRate) throws SubtitleDecoderException {
        Matcher clock = CLOCK_TIME.matcher(time);
        if (clock.matches()) {
            double seconds = Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
                    + Long.parseLong(clock.group(3));
            String fraction = clock.group(4);
            seconds += fraction != null ? Double.parseDouble(fraction) : 0;
            String frames = clock.group(5);
            seconds += frames != null ? Long.parseLong(frames) / frameAndTickRate.effectiveFrameRate : 0;
            String subframes = clock.group(6);
            seconds += subframes != null
                    ? ((double) Long.parseLong(subframes)) / frameAndTickRate.subFrameRate / frameAndTickRate.effectiveFrameRate
                    : 0;
            return (long) (seconds * 1_000_000);
        }
        Matcher offset = OFFSET_TIME.matcher(time);
        if (offset.matches()) {
            double value = Double.parseDouble(offset.group(1));
            switch (offset.group(2)) {
                case "h":
                    value *= 3600;
                    break;
                case "m":
                    value *= 60;
                    break;
                case "ms":
                    value /= 1000;
                    break;
                case "f":
                    value /= frameAndTickRate.effectiveFrameRate;
                    break;
                case "t":
                    value /= frameAndTickRate.tickRate;
                    break;
                default:
                    break;
            }
            return (long) (value * 1_000_000);
        }
        throw new SubtitleDecoderException("Malformed time expression: " + time);
    }

    private static TtmlStyle createIfNull(TtmlStyle style) {
        return style == null ? new TtmlStyle() : style;
    }

    private static int parseColor(String value) {
        String color = value.trim();
        if (color.startsWith("#") && color.length() == 9) {
            long rgba = Long.parseLong(color.substring(1), 16);
            return (int) (((rgba & 0xFF) << 24) | (rgba >> 8));
        }
        // Only hex forms and names that Android's Color.parseColor knows pass here, while
        // ExoPlayer's TTML colour parser also takes rgb() and rgba() forms.
        return Color.parseColor(color);
    }

    private static Layout.Alignment parseAlignment(String value) {
        switch (value.toLowerCase()) {
            case "left":
            case "start":
                return Layout.Alignment.ALIGN_NORMAL;
            case "right":
            case "end":
                return Layout.Alignment.ALIGN_OPPOSITE;
            case "center":
                return Layout.Alignment.ALIGN_CENTER;
            default:
                return null;
        }
    }

    public static final class FrameAndTickRate {
        final float effectiveFrameRate;
        final int subFrameRate;
        final int tickRate;

        FrameAndTickRate(float effectiveFrameRate, int subFrameRate, int tickRate) {
            this.effectiveFrameRate = effectiveFrameRate;
            this.subFrameRate = subFrameRate;
            this.tickRate = tickRate;
        }
    }

    public static final class CellResolution {
        final int columns;
        final int rows;

        CellResolution(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    public static final class TtsExtent {
        final int width;
        final int height;

        TtsExtent(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

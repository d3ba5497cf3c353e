// Stand-in for ExoPlayer 2.x text.ttml.TtmlNode: a node of a TTML body with its times, style and region; getCues gathers the text of the active nodes per region, styled with spans.
package com.google.android.exoplayer2.text.ttml;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds a parsed TTML element or text run with its children; getCues walks the active nodes,
 * gathers text per region with line breaks for p and br, applies resolved styles as spans and
 * makes one text cue per region that is not empty.
 */
public class TtmlNode {
    public static final String ANONYMOUS_REGION_ID = "";

    public final String tag;
    public final String text;
    public final boolean isTextNode;
    public final long startTimeUs;
    public final long endTimeUs;
    public final TtmlStyle style;
    public final String regionId;
    public final String imageId;
    public final TtmlNode parent;
    private final String[] styleIds;
    private final List<TtmlNode> children = new ArrayList<>();

    protected TtmlNode(String tag, String text, long startTimeUs, long endTimeUs, TtmlStyle style, String[] styleIds,
            String regionId, String imageId, TtmlNode parent) {
        this.tag = tag;
        this.text = text;
        this.isTextNode = text != null;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.style = style;
        this.styleIds = styleIds;
        this.regionId = regionId;
        this.imageId = imageId;
        this.parent = parent;
    }

    public static TtmlNode buildTextNode(String text) {
        String collapsed = text.replaceAll("\\s+", " ");
        return new TtmlNode(null, collapsed, C.TIME_UNSET, C.TIME_UNSET, null, null, ANONYMOUS_REGION_ID, null, null);
    }

    public boolean isActive(long timeUs) {
        return (startTimeUs == C.TIME_UNSET || startTimeUs <= timeUs)
                && (endTimeUs == C.TIME_UNSET || timeUs < endTimeUs);
    }

    public void addChild(TtmlNode child) {
        children.add(child);
    }

    public TtmlNode getChild(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public long[] getEventTimesUs() {
        TreeSet<Long> times = new TreeSet<>();
        collectEventTimes(times);
        long[] result = new long[times.size()];
        int i = 0;
        for (long time : times) {
            result[i++] = time;
        }
        return result;
    }

    private void collectEventTimes(TreeSet<Long> times) {
        if (startTimeUs != C.TIME_UNSET) {
            times.add(startTimeUs);
        }
        if (endTimeUs != C.TIME_UNSET) {
            times.add(endTimeUs);
        }
        for (TtmlNode child : children) {
            child.collectEventTimes(times);
        }
    }

    /**
     * The imageMap argument is not read in this stub, while ExoPlayer's node turns active image
     * nodes into bitmap cues from it.
     */
    public List<Cue> getCues(long timeUs, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap,
            Map<String, String> imageMap) {
        Map<String, SpannableStringBuilder> regionTexts = new LinkedHashMap<>();
        Map<String, Layout.Alignment> regionAlignments = new HashMap<>();
        traverse(timeUs, ANONYMOUS_REGION_ID, globalStyles, regionTexts, regionAlignments);
        List<Cue> cues = new ArrayList<>();
        for (Map.Entry<String, SpannableStringBuilder> entry : regionTexts.entrySet()) {
            SpannableStringBuilder text = entry.getValue();
            int end = text.length();
            while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
            text.delete(end, text.length());
            if (text.length() == 0) {
                continue;
            }
            TtmlRegion region = regionMap.get(entry.getKey());
            if (region == null) {
                region = new TtmlRegion(entry.getKey());
            }
            cues.add(new Cue(text, regionAlignments.get(entry.getKey()), null, region.line, region.lineType,
                    region.lineAnchor, region.position, Cue.TYPE_UNSET, region.textSizeType, region.textSize,
                    region.width, Cue.DIMEN_UNSET, false, 0xFF000000, Cue.TYPE_UNSET, null));
        }
        return cues;
    }

    private void traverse(long timeUs, String inheritedRegion, Map<String, TtmlStyle> globalStyles,
            Map<String, SpannableStringBuilder> regionTexts, Map<String, Layout.Alignment> regionAlignments) {
        if (!isActive(timeUs)) {
            return;
        }
        String region = ANONYMOUS_REGION_ID.equals(regionId) || regionId == null ? inheritedRegion : regionId;
        SpannableStringBuilder builder = regionTexts.get(region);
        if (builder == null) {
            builder = new SpannableStringBuilder();
            regionTexts.put(region, builder);
        }
        boolean atLineStart = builder.length() == 0 || builder.charAt(builder.length() - 1) == '\n';
        if (isTextNode) {
            String value = atLineStart || builder.charAt(builder.length() - 1) == ' ' ? text.replaceAll("^ ", "") : text;
            builder.append(value);
            return;
        }
        if ("br".equals(tag) || "p".equals(tag)) {
            while (builder.length() > 0 && builder.charAt(builder.length() - 1) == ' ') {
                builder.delete(builder.length() - 1, builder.length());
            }
            if ("br".equals(tag) || (builder.length() > 0 && builder.charAt(builder.length() - 1) != '\n')) {
                builder.append('\n');
            }
            if ("br".equals(tag)) {
                return;
            }
        }
        int start = builder.length();
        for (TtmlNode child : children) {
            child.traverse(timeUs, region, globalStyles, regionTexts, regionAlignments);
        }
        TtmlStyle resolved = resolveStyle(globalStyles);
        if (resolved != null) {
            applySpans(builder, start, builder.length(), resolved);
            if (resolved.getTextAlign() != null && !regionAlignments.containsKey(region)) {
                regionAlignments.put(region, resolved.getTextAlign());
            }
        }
    }

    private TtmlStyle resolveStyle(Map<String, TtmlStyle> globalStyles) {
        TtmlStyle resolved = style;
        if (styleIds != null) {
            for (String id : styleIds) {
                TtmlStyle global = globalStyles.get(id);
                if (resolved == null && styleIds.length == 1) {
                    resolved = global;
                } else {
                    resolved = (resolved == null ? new TtmlStyle() : resolved).chain(global);
                }
            }
        }
        return resolved;
    }

    private static void applySpans(SpannableStringBuilder builder, int start, int end, TtmlStyle style) {
        if (start >= end) {
            return;
        }
        int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (style.getFontColor() != null) {
            builder.setSpan(new ForegroundColorSpan(style.getFontColor()), start, end, flags);
        }
        if (style.getBackgroundColor() != null) {
            builder.setSpan(new BackgroundColorSpan(style.getBackgroundColor()), start, end, flags);
        }
        if (style.getFontFamily() != null) {
            builder.setSpan(new TypefaceSpan(style.getFontFamily()), start, end, flags);
        }
        int typeface = (style.isBold() ? Typeface.BOLD : 0) | (style.isItalic() ? Typeface.ITALIC : 0);
        if (typeface != 0) {
            builder.setSpan(new StyleSpan(typeface), start, end, flags);
        }
        if (style.isUnderline()) {
            builder.setSpan(new UnderlineSpan(), start, end, flags);
        }
        if (style.isLinethrough()) {
            builder.setSpan(new StrikethroughSpan(), start, end, flags);
        }
    }
}

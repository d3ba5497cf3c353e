/*
 * Decodes a TTML document from a byte range into a TtmlSubtitle by walking pull-parser events in a
 * single loop. The head element is consumed by parseHead, which fills shared maps of styles,
 * regions and embedded images. Body elements become TtmlImageNode objects kept on a stack, so each
 * text or child element attaches to the innermost open node. Unsupported elements, and elements
 * whose parseNode call throws SubtitleDecoderException, are skipped with a depth counter, and the
 * subtitle is built when the closing tt tag arrives. parseNode resolves timing against the parent
 * node, while parseMetadata and parseImage collect prefixed smpte:image elements.
 */
package com.bitmovin.player.subtitle.ttml;

import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.ttml.TtmlNode;
import com.google.android.exoplayer2.text.ttml.TtmlRegion;
import com.google.android.exoplayer2.text.ttml.TtmlStyle;
import com.google.android.exoplayer2.util.XmlPullParserUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TtmlDecoder extends com.google.android.exoplayer2.text.ttml.TtmlDecoder {
    /**
     * Its value is read once for each region element and handed to parseRegionAttributes.
     */
    private final kotlin.jvm.functions.Function0<Boolean> flagSupplier;

    public TtmlDecoder(kotlin.jvm.functions.Function0<Boolean> flagSupplier) {
        super();
        this.flagSupplier = flagSupplier;
    }

    @Override
    public com.google.android.exoplayer2.text.ttml.TtmlSubtitle decode(byte[] bytes, int length, boolean reset) throws SubtitleDecoderException {
        try {
            XmlPullParser xmlParser = this.xmlParserFactory.newPullParser();
            Map<String, TtmlStyle> globalStyles = new HashMap<>();
            Map<String, TtmlRegion> regionMap = new HashMap<>();
            Map<String, EmbeddedImage> images = new HashMap<>();
            Map<String, String> imageMap = new HashMap<>();
            // The empty id gets an entry here, so the "" region that parseNode uses for a missing
            // or unknown region attribute is always found in regionMap.
            regionMap.put("", new TtmlRegion(null));
            // Only the first length bytes are read, and the null encoding leaves the parser to
            // detect it.
            xmlParser.setInput(new ByteArrayInputStream(bytes, 0, length), null);
            // The last element is always the innermost open supported element.
            LinkedList<TtmlNode> nodeStack = new LinkedList<>();
            // Above zero only while inside a skipped element; it counts that element's start tags
            // that are still open.
            int unsupportedNodeDepth = 0;
            int eventType = xmlParser.getEventType();
            // The rates and the cell resolution keep these defaults unless a tt element sets them;
            // extent stays null if it is absent.
            FrameAndTickRate frameAndTickRate = DEFAULT_FRAME_AND_TICK_RATE;
            CellResolution cellResolution = DEFAULT_CELL_RESOLUTION;
            TtsExtent extent = null;
            // Stays null, and null is returned, if no closing tt tag is ever seen.
            TtmlSubtitle subtitle = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                TtmlNode currentNode = nodeStack.peekLast();
                String nodeName;
                TtmlNode childNode;
                if (unsupportedNodeDepth == 0) {
                    nodeName = xmlParser.getName();
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("tt".equals(nodeName)) {
                            // The root's attributes are read before the tag is classified, so the
                            // head and body parsing that follows uses the document's own rates,
                            // resolution and extent.
                            frameAndTickRate = parseFrameAndTickRates(xmlParser);
                            cellResolution = parseCellResolution(xmlParser, DEFAULT_CELL_RESOLUTION);
                            extent = parseTtsExtent(xmlParser);
                        }

                        if (!isSupportedTag(nodeName)) {
                            xmlParser.getName();
                            ++unsupportedNodeDepth;
                        } else if ("head".equals(nodeName)) {
                            // Nothing is pushed for head, because parseHead moves the parser on by
                            // itself until its loop condition on "head" holds.
                            parseHead(xmlParser, globalStyles, regionMap, cellResolution, extent, imageMap, images);
                        } else {
                            try {
                                // If parseNode throws SubtitleDecoderException, the element is
                                // skipped like an unsupported tag; since nothing was pushed, its
                                // end tag must be absorbed by the depth counter.
                                childNode = this.parseNode(xmlParser, currentNode, regionMap, frameAndTickRate);
                                nodeStack.addLast(childNode);
                                // The root node has no parent, so it is pushed without being
                                // attached to anything.
                                if (currentNode != null) {
                                    currentNode.addChild(childNode);
                                }
                            } catch (SubtitleDecoderException ex) {
                                ++unsupportedNodeDepth;
                            }
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // Text becomes a separate child of the innermost open node, which keeps
                        // document order among the siblings.
                        currentNode.addChild(TtmlNode.buildTextNode(xmlParser.getText()));
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // At the root's end tag the tt node is still last on the stack, so it
                        // becomes the subtitle root before it is popped.
                        if (xmlParser.getName().equals("tt")) {
                            subtitle = new TtmlSubtitle(nodeStack.getLast(), globalStyles, regionMap, imageMap, images);
                        }

                        // Every supported start tag other than head pushed exactly one node, so
                        // each end tag seen at depth zero pops exactly one.
                        nodeStack.removeLast();
                    }
                } else if (eventType == XmlPullParser.START_TAG) {
                    // Skip everything nested in an unsupported element
                    ++unsupportedNodeDepth;
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Reaching zero means the skipped element's own end tag was consumed, and
                    // normal handling resumes with the next event.
                    --unsupportedNodeDepth;
                }

                xmlParser.next();
                eventType = xmlParser.getEventType();
            }

            return subtitle;
        } catch (XmlPullParserException ex) {
            // Malformed XML is reported as a decoding failure, wrapped in SubtitleDecoderException.
            throw new SubtitleDecoderException("Unable to decode source", ex);
        } catch (IOException ex) {
            // An IOException is rethrown unchecked as IllegalStateException instead of as
            // SubtitleDecoderException.
            throw new IllegalStateException("Unexpected error when reading input.", ex);
        }
    }

    // Reads styles, regions and embedded images until the end of the head element
    private Map<String, TtmlStyle> parseHead(XmlPullParser xmlParser, Map<String, TtmlStyle> globalStyles, Map<String, TtmlRegion> regionMap, CellResolution cellResolution, TtsExtent extent, Map<String, String> imageMap, Map<String, EmbeddedImage> images) throws IOException, XmlPullParserException {
        do {
            xmlParser.next();

            if (XmlPullParserUtil.isStartTag(xmlParser, "style")) {
                // Parent style ids are read before the child's own attributes; each listed parent
                // is looked up in globalStyles and passed to the new style's chain method in the
                // listed order, and a parent defined later in the head is not yet stored, so null
                // is passed for it.
                String parentStyleIds = XmlPullParserUtil.getAttributeValue(xmlParser, "style");
                TtmlStyle style = parseStyleAttributes(xmlParser, new TtmlStyle());

                if (parentStyleIds != null) {
                    String[] ids = parseStyleIds(parentStyleIds);

                    for (String id : ids) {
                        TtmlStyle parentStyle = globalStyles.get(id);

                        style.chain(parentStyle);
                    }
                }

                // A style with no id is built but never stored in globalStyles.
                if (style.getId() != null) {
                    globalStyles.put(style.getId(), style);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "region")) {
                // A region for which parseRegionAttributes returns null is dropped; any other is
                // keyed by its id and replaces an earlier region with the same key.
                TtmlRegion region = parseRegionAttributes(xmlParser, cellResolution, extent, this.flagSupplier.invoke());

                if (region != null) {
                    regionMap.put(region.id, region);
                }
            } else if (XmlPullParserUtil.isStartTag(xmlParser, "metadata")) {
                // Fills images, keyed by each image's identifier, and a later image with the same
                // identifier replaces an earlier one.
                parseMetadata(xmlParser, images);
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "head"));

        return globalStyles;
    }

    /**
     * Steps through the metadata element and hands each smpte:image start tag to parseImage; all
     * other children are stepped over.
     */
    private void parseMetadata(XmlPullParser xmlParser, Map<String, EmbeddedImage> images) throws IOException, XmlPullParserException {
        do {
            xmlParser.next();

            if (this.isStartTagNamed(xmlParser, "smpte:image")) {
                EmbeddedImage image = this.parseImage(xmlParser);

                if (image != null) {
                    images.put(image.identifier, image);
                }
            }
        } while (!XmlPullParserUtil.isEndTag(xmlParser, "metadata"));
    }

    private EmbeddedImage parseImage(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        // Attributes are read while the parser still sits on the image start tag, before the loop
        // moves it forward.
        String identifier = XmlPullParserUtil.getAttributeValue(xmlParser, "id");
        String imageType = XmlPullParserUtil.getAttributeValue(xmlParser, "imagetype");
        String encoding = XmlPullParserUtil.getAttributeValue(xmlParser, "encoding");
        String encodedData = null;

        do {
            xmlParser.next();

            // Each TEXT event overwrites the previous one, so only the last text event inside the
            // element is kept.
            if (xmlParser.getEventType() == XmlPullParser.TEXT) {
                encodedData = xmlParser.getText();
            }
        } while (!this.isEndTagNamed(xmlParser, "smpte:image"));

        // An image without an id, text or encoding gives null and is left out of images; a missing
        // imagetype is accepted.
        return identifier == null || encodedData == null || encoding == null
            ? null
            : new EmbeddedImage(identifier, imageType, encoding, encodedData);
    }

    // Tag names may carry a prefix such as "smpte:"
    private boolean isEndTagNamed(XmlPullParser xmlParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isEndTag(xmlParser)) {
            return false;
        } else {
            // Example: "smpte:image" splits into the prefix smpte and the local name image, and
            // both must match; a name without a colon is matched on its local name alone, whatever
            // the prefix.
            String[] tagParts = tagName.split(":");
            if (tagParts.length > 1 && !tagParts[0].equals(xmlParser.getPrefix())) {
                return false;
            }

            return xmlParser.getName().equals(tagParts[tagParts.length - 1]);
        }
    }

    /**
     * Matches names the same way as isEndTagNamed, but only after the start-tag check passes.
     */
    private boolean isStartTagNamed(XmlPullParser xmlParser, String tagName) throws XmlPullParserException {
        if (!XmlPullParserUtil.isStartTag(xmlParser)) {
            return false;
        } else {
            String[] tagParts = tagName.split(":");
            if (tagParts.length > 1 && !tagParts[0].equals(xmlParser.getPrefix())) {
                return false;
            }

            return xmlParser.getName().equals(tagParts[tagParts.length - 1]);
        }
    }

    @Override
    public TtmlNode parseNode(XmlPullParser xmlParser, TtmlNode parent, Map<String, TtmlRegion> regionMap, FrameAndTickRate mFrameAndTickRate) throws SubtitleDecoderException {
        int numberOfAttributes = xmlParser.getAttributeCount();
        // This value marks a time that no attribute gave; the steps below adjust only values that
        // differ from it.
        long begin = -9223372036854775807L;
        long end = -9223372036854775807L;
        long duration = -9223372036854775807L;
        // Stays "" unless the region attribute names a region already in regionMap, so a region
        // that is unknown or defined later falls back to the default entry.
        String regionOfNode = "";
        String[] styleIds = null;
        String imageId = null;
        // Inline style attributes are read in one pass here; the loop below handles only timing,
        // region, style ids and backgroundImage.
        TtmlStyle attributeStyle = parseStyleAttributes(xmlParser, null);

        for (int i = 0; i < numberOfAttributes; ++i) {
            String attributeName = xmlParser.getAttributeName(i);
            String attributeValue = xmlParser.getAttributeValue(i);
            switch (attributeName) {
                case "region":
                    if (regionMap.containsKey(attributeValue)) {
                        regionOfNode = attributeValue;
                    }
                    break;
                case "begin":
                    begin = parseTimeExpression(attributeValue, mFrameAndTickRate);
                    break;
                case "dur":
                    duration = parseTimeExpression(attributeValue, mFrameAndTickRate);
                    break;
                case "end":
                    end = parseTimeExpression(attributeValue, mFrameAndTickRate);
                    break;
                case "style":
                    String[] ids = parseStyleIds(attributeValue);
                    // An empty id list leaves styleIds null rather than storing an empty array.
                    if (ids.length > 0) {
                        styleIds = ids;
                    }
                    break;
                case "backgroundImage":
                    // Only a value that starts with # is taken as a reference; the # is stripped
                    // so that the rest matches the keys in images.
                    if (attributeValue.startsWith("#")) {
                        imageId = attributeValue.substring(1);
                    }
                    break;
                default:
                    break;
            }
        }

        // Times of a node are relative to the start of its parent
        if (parent != null) {
            // Example: a parent that starts at 10, with begin 2 and end 5, gives begin 12 and end
            // 15; if the parent has no start, the times stay as written.
            long mStartTimeUs = parent.startTimeUs;
            if (mStartTimeUs != -9223372036854775807L) {
                if (begin != -9223372036854775807L) {
                    begin += mStartTimeUs;
                }

                if (end != -9223372036854775807L) {
                    end += mStartTimeUs;
                }
            }
        }

        // dur is not shifted by the parent because begin already was, so begin 12 with dur 3 gives
        // end 15; with neither end nor dur the parent's end is used, and a root node keeps the
        // marker.
        if (end == -9223372036854775807L) {
            if (duration != -9223372036854775807L) {
                end = begin + duration;
            } else if (parent != null) {
                end = parent.endTimeUs;
            }
        }

        // imageId is passed twice, once as the base node's image id and once as backgroundImageId,
        // which collectRegionImages looks up in images.
        return TtmlImageNode.createNode(xmlParser.getName(), begin, end, attributeStyle, styleIds, regionOfNode, imageId, parent, imageId);
    }
}

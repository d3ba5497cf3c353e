/*
 * Parses DASH manifests like the base ExoPlayer parser while tracking the availabilityTimeOffset
 * attribute, in microseconds, through a chain of OffsetScope nodes held in offsetTracker. The
 * Period, AdaptationSet, Representation and segment-element overrides push a scope before
 * delegating to the base parser and pop it afterwards, so an offset set by a BaseURL or segment
 * element stays local to the element that encloses it. The build* factory overrides read the
 * active scope and return offset-carrying segment bases and representations. buildRepresentation
 * chooses between the offset stored on a ParsedRepresentation, the segment base and the scope.
 * ContentProtection and role parsing are replaced outright.
 */
package com.bitmovin.player.dash.segment;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;

import com.google.android.exoplayer2.util.XmlPullParserUtil;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class extends the {@link DashManifestParser} to introduce the availabilityTimeOffset
 * parameter. <br> All parsing related methods are extended to add an offset tracking using the
 * {@link OffsetScope}. Each parsed element opens a nested scope which starts with the offset of
 * its parent scope; an availabilityTimeOffset attribute on the element overrides it. At the same
 * time the {@link OffsetAwareDashParser} implements a factory pattern which creates offset
 * decorated types of representations, segments and segment bases which implement the
 * {@link OffsetProvider} or {@link SegmentOffsetProvider} interface in order to provide the
 * tracked offset.
 */

public class OffsetAwareDashParser extends DashManifestParser {

    private static k.d.b logger = k.d.c.e(OffsetAwareDashParser.class);

    /**
     * Lengths of the five hex groups of a dashed UUID string, used by insertUuidDashes to place
     * the four dashes.
     */
    private static final int[] uuidGroupSizes = { 8, 4, 4, 4, 12 };
    /**
     * Current scope chain, replaced at the start of every parse and read and written by the
     * overrides below, so parse calls on one instance must not overlap.
     */
    private OffsetScope offsetTracker = new OffsetScope();

    // Helper to extract the availabilityTimeOffset in microseconds
    private static long parseAvailabilityTimeOffset(XmlPullParser xpp, long scopeOffset) {
        // A missing attribute yields TIME_UNSET, which signals that the enclosing scope's offset
        // is inherited; an explicit value, even 0, replaces it.
        long offset = parseMicrosAttribute(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        return offset == C.TIME_UNSET ? scopeOffset : offset;
    }

    /**
     * Reads an attribute given in seconds and converts it to microseconds, truncating toward zero,
     * so "2.75" gives 2,750,000. A value that is not a number makes Double.parseDouble throw
     * NumberFormatException, and a missing attribute returns defaultValue unchanged.
     */
    public static long parseMicrosAttribute(XmlPullParser parser, String attributeName, long defaultValue) {
        String valueText = parser.getAttributeValue(null, attributeName);
        if (valueText != null) {
            return (long) (Double.parseDouble(valueText) * 1000000);
        } else {
            return defaultValue;
        }
    }

    /**
     * Turns a 32-character hex key ID into the 8-4-4-4-12 dashed form that UUID.fromString
     * accepts. The first dash goes at index 8, then the index advances by the next group plus one
     * for the inserted dash, giving 13, 18 and 23. Input containing any dash is returned as is,
     * and input shorter than 20 characters makes StringBuilder.insert throw
     * StringIndexOutOfBoundsException.
     */
    private String insertUuidDashes(String uuidWithoutDashes) {
        if (uuidWithoutDashes == null) {
            return null;
        }

        // Check if the UUID string already contains dashes.
        if (uuidWithoutDashes.contains("-")) {
            return uuidWithoutDashes;
        }

        StringBuilder uuidWithInsertedDashes = new StringBuilder(uuidWithoutDashes);
        int index = 0;
        index += uuidGroupSizes[0];
        for (int i = 1; i < uuidGroupSizes.length; i++) {
            uuidWithInsertedDashes.insert(index, '-');
            index += uuidGroupSizes[i] + 1;
        }
        return uuidWithInsertedDashes.toString();
    }


    /**
     * Delegates to the base builder, then rewraps the result as an offset-carrying subclass with
     * the same fields, reusing the segment base from representationInfo so the offset-carrying
     * segment base stays attached.
     */
    @Override
    public Representation buildRepresentation(RepresentationInfo representationInfo,
                                              String label, String drmSchemeType, ArrayList<SchemeData> drmSchemeDatas,
                                              ArrayList<Descriptor> inbandEventStreams) {
        Representation representation = super.buildRepresentation(representationInfo, label, drmSchemeType, drmSchemeDatas, inbandEventStreams);
        // An offset kept by the Representation itself wins, then the offset captured on the
        // segment base; the current scope offset is only the fallback when neither carries one.
        long offset = C.TIME_UNSET;
        // Example: a Representation whose own BaseURL sets availabilityTimeOffset 2 arrives with
        // offset 2,000,000, and that value is used even if the SegmentTemplate inherited from its
        // AdaptationSet carries 500,000.
        if (representationInfo instanceof ParsedRepresentation) {
            offset = ((ParsedRepresentation) representationInfo).offset;
        }
        if (offset == C.TIME_UNSET && representationInfo.segmentBase instanceof SegmentOffsetProvider) {
            offset = ((SegmentOffsetProvider) representationInfo.segmentBase).getOffset();
        }

        if (offset == C.TIME_UNSET) {
            offset = offsetTracker.getOffset();
        }

        // The casts rely on the base builder having produced the representation type that matches
        // the kind of segment base; the cache key and content length are copied from the built
        // object.
        if (representation instanceof Representation.SingleSegmentRepresentation) {
            representation = new OffsetSingleSegmentRepresentation(
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.SingleSegmentBase) representationInfo.segmentBase,
                    representation.inbandEventStreams,
                    representation.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) representation).contentLength,
                    offset);
        } else if (representation instanceof Representation.MultiSegmentRepresentation) {
            representation = new OffsetRepresentation(
                    representation.revisionId,
                    representation.format,
                    representation.baseUrl,
                    (SegmentBase.MultiSegmentBase) representationInfo.segmentBase,
                    representation.inbandEventStreams,
                    offset);
        } else {
            // Any other type is returned unwrapped, so it does not implement OffsetProvider and
            // carries no offset.
            logger.f("Unknown Representation type. Some features may not work properly.");
        }
        return representation;
    }

    /**
     * The segment-base factories capture the offset of whichever scope is active when they run;
     * when called from within the matching parse override below, that scope holds the element's
     * own or inherited availabilityTimeOffset.
     */
    @Override
    public SegmentBase.SegmentList buildSegmentList(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, List<RangedUri> segments) {
        return new OffsetSegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, segmentTimeline, segments, offsetTracker.getOffset());
    }

    @Override
    public SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale, long presentationTimeOffset, long startNumber, long endNumber, long duration, List<SegmentBase.SegmentTimelineElement> segmentTimeline, UrlTemplate initializationTemplate, UrlTemplate mediaTemplate) {
        return new OffsetSegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, endNumber, duration, segmentTimeline, initializationTemplate, mediaTemplate, offsetTracker.getOffset());
    }

    /**
     * Stores TIME_UNSET when no enclosing element or BaseURL set an offset.
     */
    @Override
    public SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset, long indexStart, long indexLength) {
        return new OffsetSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength, offsetTracker.getOffset());
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) {
        // A fresh root means the scope depth always starts at zero, even if an earlier parse threw
        // between a push and its pop.
        offsetTracker = new OffsetScope();
        // Until a manifest-level BaseURL sets an offset, getOffset on the root returns TIME_UNSET.
        offsetTracker.setOffset(C.TIME_UNSET);
        return super.parse(uri, inputStream);
    }

    @Override
    public AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, SegmentBase segmentBase, long availabilityStartTime) throws IOException, XmlPullParserException {
        // No attribute is read here; the scope only confines offsets set by BaseURL and segment
        // elements inside this AdaptationSet, and pop restores the enclosing offset.
        offsetTracker.push();
        AdaptationSet set = super.parseAdaptationSet(xpp, baseUrl, segmentBase, availabilityStartTime);
        offsetTracker.pop();
        return set;
    }

    @Override
    public String parseBaseUrl(XmlPullParser xpp, String parentBaseUrl) throws IOException, XmlPullParserException {
        // BaseURL opens no scope of its own, so its offset is written into the enclosing element's
        // scope and stays in effect for that element's later children until that scope pops; at
        // manifest level it lasts for the whole parse.
        long offset = parseAvailabilityTimeOffset(xpp, offsetTracker.getOffset());
        offsetTracker.setOffset(offset);
        return super.parseBaseUrl(xpp, parentBaseUrl);
    }

    /**
     * Replaces the base implementation: reads the scheme, builds key IDs, license URL and PSSH
     * data from the attributes and children, and returns the value attribute paired with a
     * SchemeData, or with null when no DRM system UUID was identified.
     */
    @Override
    public Pair<String, SchemeData> parseContentProtection(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String schemeValue = null;
        UUID uuid = null;
        byte[] psshAtom = null;
        String licenseUrl = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        // Matching is on the lowercased schemeIdUri; an unknown scheme leaves uuid null unless a
        // child pssh supplies one.
        if (schemeIdUri != null) {
            switch (Util.toLowerInvariant(schemeIdUri)) {
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeValue = xpp.getAttributeValue(null, "value");
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid)) {
                        // default_KID may list several whitespace-separated key IDs; each becomes
                        // one key ID in the common-system PSSH box built below.
                        String[] defaultKids = defaultKid.split("\\s+");
                        // A single KID is dashed here so the check below sees the dashed form;
                        // dashing it again in the loop returns it unchanged because it already
                        // contains a dash.
                        if (defaultKids.length == 1) {
                            defaultKid = this.insertUuidDashes(defaultKid);
                        }

                        if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                            UUID[] keyIds = new UUID[defaultKids.length];

                            for (int i = 0; i < defaultKids.length; ++i) {
                                defaultKids[i] = this.insertUuidDashes(defaultKids[i]);
                                // A malformed key ID makes UUID.fromString throw
                                // IllegalArgumentException, which escapes this method.
                                keyIds[i] = UUID.fromString(defaultKids[i]);
                            }

                            uuid = C.COMMON_PSSH_UUID;
                            psshAtom = com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.buildPsshAtom(uuid, keyIds, null);
                        }
                    }
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                default:
                    break;
            }
        }

        // The do-while first steps off the ContentProtection start tag, then walks its children
        // until the matching end tag; unrecognised elements are skipped whole by maybeSkipTag.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (psshAtom == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == 4) {
                psshAtom = Base64.decode(xpp.getText(), 0);
                uuid = com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.parseUuid(psshAtom);
                // A box whose system UUID cannot be parsed is dropped, and uuid becomes null too,
                // discarding any UUID set from schemeIdUri unless a later pssh sets a new one.
                if (uuid == null) {
                    psshAtom = null;
                }
            } else if (psshAtom == null && C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro") && xpp.next() == 4) {
                // A PlayReady object is used only under the PlayReady scheme and only when no PSSH
                // was found yet; its decoded bytes are wrapped in a PSSH box for that system.
                psshAtom = com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), 0));
            } else {
                maybeSkipTag(xpp);
            }
        } while(!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // The SchemeData always carries video/mp4 as its MIME type, while psshAtom and licenseUrl
        // may be null.
        return Pair.create(schemeValue, uuid != null ? new SchemeData(uuid, licenseUrl, "video/mp4", psshAtom) : null);
    }

    /**
     * Makes the parser understand the forced subtitle role values ("forced_subtitle" and
     * "forced-subtitle") as the forced subtitle role flag.
     */
    @Override
    public int parseDashRoleSchemeValue(String value) {
        // A null value goes straight to super because switching on a null String throws
        // NullPointerException.
        if (value == null) {
            return super.parseDashRoleSchemeValue(value);
        }

        switch (value) {
            case "forced_subtitle":
            case "forced-subtitle":
                return 1048576;
            default:
                return super.parseDashRoleSchemeValue(value);
        }
    }

    @Override
    public Pair<Period, Long> parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs) throws IOException, XmlPullParserException {
        // Offsets set inside the Period, for example by its BaseURL, are dropped when it ends, so
        // the next Period starts again from the manifest-level offset.
        offsetTracker.push();
        Pair<Period, Long> pair = super.parsePeriod(xpp, baseUrl, defaultStartMs);
        offsetTracker.pop();
        return pair;
    }

    @Override
    public RepresentationInfo parseRepresentation(XmlPullParser xpp, String baseUrl, String mimeType, String codecs, int width, int height, float frameRate, int audioChannels, int audioSamplingRate, String language, List<Descriptor> roleDescriptors, List<Descriptor> accessibilityDescriptors, List<Descriptor> containt, List<Descriptor> segment, SegmentBase segmentBase, long positionTime) throws IOException, XmlPullParserException {
        // Captured before push so it can be compared with the offset left once the
        // Representation's children are parsed.
        long parentOffset = offsetTracker.getOffset();
        offsetTracker.push();
        RepresentationInfo r = super.parseRepresentation(xpp, baseUrl, mimeType, codecs, width, height, frameRate, audioChannels, audioSamplingRate, language, roleDescriptors, accessibilityDescriptors, containt, segment, segmentBase, positionTime);
        // The offset is read before pop so it still reflects attributes set inside this
        // Representation; it is kept only when set here and no own segment base carries it.
        long offset = offsetTracker.getOffset();
        // Example: with parent 1,000,000, a Representation BaseURL with availabilityTimeOffset 3
        // gives 3,000,000, which is kept unless the Representation built its own offset-carrying
        // segment base. An unchanged 1,000,000 becomes TIME_UNSET so buildRepresentation falls
        // back, and an explicit attribute equal to the parent's value counts as unchanged too.
        if (offset == parentOffset || (r.segmentBase != segmentBase && r.segmentBase instanceof SegmentOffsetProvider)) {
            offset = C.TIME_UNSET;
        }
        ParsedRepresentation parsedRepresentation = new ParsedRepresentation(r, offset);
        offsetTracker.pop();
        return parsedRepresentation;
    }

    @Override
    public SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent) throws IOException, XmlPullParserException {
        // Each segment element pushes its own scope and writes its own or inherited offset into it
        // before delegating, so the base parser's build call sees that value; pop then restores
        // the enclosing one.
        offsetTracker.push();
        long offset = parseAvailabilityTimeOffset(xpp, offsetTracker.getOffset());
        offsetTracker.setOffset(offset);
        SegmentBase.SingleSegmentBase base = super.parseSegmentBase(xpp, parent);
        offsetTracker.pop();
        return base;
    }

    @Override
    public SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent, long timeShiftBufferDepthMs) throws IOException, XmlPullParserException {
        offsetTracker.push();
        // availabilityTimeOffset="4.5" on a SegmentList yields 4,500,000 for that list only; its
        // siblings keep the enclosing offset.
        long offset = parseAvailabilityTimeOffset(xpp, offsetTracker.getOffset());
        offsetTracker.setOffset(offset);
        SegmentBase.SegmentList list = super.parseSegmentList(xpp, parent, timeShiftBufferDepthMs);
        offsetTracker.pop();
        return list;
    }

    @Override
    public SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentBase.SegmentTemplate parent, List<Descriptor> adaptationSetSupplementalProperties, long periodDurationMs) throws IOException, XmlPullParserException {
        offsetTracker.push();
        // The timeline and URL templates parsed by super stay within this scope, so the
        // OffsetSegmentTemplate built there gets this offset.
        long offset = parseAvailabilityTimeOffset(xpp, offsetTracker.getOffset());
        offsetTracker.setOffset(offset);

        SegmentBase.SegmentTemplate template = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties, periodDurationMs);

        offsetTracker.pop();
        return template;
    }

    /**
     * Base of the scope chain; the private constructor leaves nested classes of the enclosing
     * parser as the only possible subclasses.
     */
    public abstract static class OffsetNode {
        private OffsetNode() {}

        public abstract long getOffset();
        public abstract void setOffset(long offset);
        public abstract void push();
        public abstract boolean pop();

        /**
         * The node's own offset in microseconds, or TIME_UNSET; OffsetScope.getOffset reports only
         * the deepest node's value.
         */
        public long offset = C.TIME_UNSET;
    }

    /**
     * Singly linked chain of scopes in which the deepest node is the active one; every operation
     * recurses down the child links to reach it, so each call costs the current nesting depth.
     */
    public static class OffsetScope extends OffsetNode {
        private OffsetNode child = null;

        private OffsetScope() {}

        @Override
        public long getOffset() {
            return child != null ? child.getOffset() : offset;
        }

        @Override
        public void setOffset(long offset) {
            if (child != null) {
                child.setOffset(offset);
            } else {
                this.offset = offset;
            }
        }

        @Override
        public void push() {
            if (child != null) {
                child.push();
                return;
            }

            // The new leaf copies the current leaf's offset, which is how a nested element
            // inherits its parent's value until it sets its own.
            child = new OffsetScope();
            ((OffsetScope)child).offset = this.offset;
        }

        @Override
        public boolean pop() {
            // Returns false only on a node without a child, so pop on a root with nothing pushed
            // does nothing.
            if (child == null) {
                return false;
            }

            // A child reports false when it is the deepest node, so the last link is cut here;
            // with root, A and B chained, root.pop recurses to A, B.pop returns false and A drops
            // B.
            if (!child.pop()) {
                child = null;
            }

            return true;
        }
    }

    /**
     * Carries representation data through the parser together with the offset argument.
     */
    public static class ParsedRepresentation extends RepresentationInfo {

        /**
         * TIME_UNSET when the Representation did not change its offset or has its own
         * offset-carrying segment base; buildRepresentation then looks at the segment base and the
         * scope.
         */
        public final long offset;

        /**
         * Copies the base parser's result field by field so the offset can travel with it to
         * buildRepresentation.
         */
        public ParsedRepresentation(RepresentationInfo parsedRepresentation, long offset) {
            this(
                    parsedRepresentation.format,
                    parsedRepresentation.baseUrl,
                    parsedRepresentation.segmentBase,
                    parsedRepresentation.drmSchemeType,
                    parsedRepresentation.drmSchemeDatas,
                    parsedRepresentation.inbandEventStreams,
                    parsedRepresentation.revisionId,
                    offset);
        }

        public ParsedRepresentation(Format format, String baseUrl, SegmentBase segmentBase, String drmSchemeType, ArrayList<SchemeData> drmSchemeData, ArrayList<Descriptor> inbandEventStreams, long revisionId, long offset) {
            super(format, baseUrl, segmentBase, drmSchemeType, drmSchemeData, inbandEventStreams, revisionId);
            this.offset = offset;
        }
    }
}

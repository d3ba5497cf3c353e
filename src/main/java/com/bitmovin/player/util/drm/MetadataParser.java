/*
 * Converts ExoPlayer metadata into the player's own Metadata model, each result pairing a list of
 * entries with a time in seconds. Event messages and ID3 frames are mapped entry by entry, and ID3
 * chapter and table-of-contents frames recurse through toId3Frame for their subframes. SCTE tags
 * go through splitScteAttributes, which cuts the attribute string at commas outside quoted values,
 * and then parseScteMessage, which splits each piece into a name and value; their time comes from
 * CueConverter.microsToSeconds.
 */
package com.bitmovin.player.util.drm;

import com.bitmovin.player.model.Metadata;
import com.bitmovin.player.model.emsg.EventMessage;
import com.bitmovin.player.model.id3.ApicFrame;
import com.bitmovin.player.model.id3.BinaryFrame;
import com.bitmovin.player.model.id3.ChapterFrame;
import com.bitmovin.player.model.id3.ChapterTocFrame;
import com.bitmovin.player.model.id3.CommentFrame;
import com.bitmovin.player.model.id3.GeobFrame;
import com.bitmovin.player.model.id3.Id3Frame;
import com.bitmovin.player.model.id3.PrivFrame;
import com.bitmovin.player.model.id3.TextInformationFrame;
import com.bitmovin.player.model.id3.UrlLinkFrame;
import com.bitmovin.player.model.scte.ScteMessage;

import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataParser {

    /**
     * Each match is one attribute followed by a comma. The first branch takes name="quoted value",
     * so commas inside the quotes stay in the match; the second takes any comma-free run. Example:
     * for A="x,y",B=2 the first find gives group 1 A="x,y", and B=2 has no trailing comma, so only
     * the tail step in splitScteAttributes picks it up.
     */
    private static final Pattern attributePattern = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");
    private static final k.d.b logger = k.d.c.e(MetadataParser.class);

    /**
     * Every entry is cast to ExoPlayer's EventMessage, so metadata holding any other entry type
     * throws ClassCastException; scheme, value, duration, id and message data are copied in that
     * order.
     */
    public static Metadata parseEventMessages(com.google.android.exoplayer2.metadata.Metadata metadata, double presentationTimeSeconds) {
        List metadataTypeList =
            new ArrayList<>();

        for (int i = 0; i < metadata.entries.length; i++) {
            com.google.android.exoplayer2.metadata.Metadata.Entry baseFrame = metadata.entries[i];
            com.google.android.exoplayer2.metadata.emsg.EventMessage eventMessage = (com.google.android.exoplayer2.metadata.emsg.EventMessage) baseFrame;
            metadataTypeList.add(new EventMessage(
                    eventMessage.schemeIdUri, eventMessage.value, eventMessage.durationMs, eventMessage.id, eventMessage.messageData
            ));
        }

        // presentationTimeSeconds is used as given, and an empty entries array yields a Metadata
        // with an empty list.
        return new Metadata(metadataTypeList, presentationTimeSeconds);
    }

    public static Metadata parseId3Metadata(com.google.android.exoplayer2.metadata.Metadata metadata, double presentationTimeSeconds) {
        List metadataTypeList =
                new ArrayList<>();

        for (int i = 0; i < metadata.entries.length; i++) {
            com.google.android.exoplayer2.metadata.Metadata.Entry baseFrame = metadata.entries[i];
            // Entries are cast unchecked to Id3Frame; one that is not an ID3 frame throws
            // ClassCastException.
            com.google.android.exoplayer2.metadata.id3.Id3Frame frame = (com.google.android.exoplayer2.metadata.id3.Id3Frame) baseFrame;
            // A frame type toId3Frame does not know yields null, and that null is added to the
            // list like any other entry.
            metadataTypeList.add(toId3Frame(frame));
        }

        return new Metadata(metadataTypeList, presentationTimeSeconds);
    }

    /**
     * Maps one ExoPlayer ID3 frame to the matching model class by checking its runtime type
     * against nine frame classes in turn and copying their fields; chapter and table-of-contents
     * frames call this method again for each subframe.
     */
    private static Id3Frame toId3Frame(com.google.android.exoplayer2.metadata.id3.Id3Frame exoPlayerFrame) {
        Id3Frame bitmovinFrame;

        if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ApicFrame) {
            com.google.android.exoplayer2.metadata.id3.ApicFrame apicExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.ApicFrame) exoPlayerFrame;
            bitmovinFrame = new ApicFrame(
                    apicExoPlayerFrame.mimeType, apicExoPlayerFrame.description, apicExoPlayerFrame.pictureType, apicExoPlayerFrame.pictureData);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.BinaryFrame) {
            com.google.android.exoplayer2.metadata.id3.BinaryFrame binaryExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.BinaryFrame) exoPlayerFrame;
            bitmovinFrame = new BinaryFrame(binaryExoPlayerFrame.id, binaryExoPlayerFrame.data);

        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterFrame) {
            com.google.android.exoplayer2.metadata.id3.ChapterFrame chapterExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.ChapterFrame) exoPlayerFrame;
            // The converted array has the same length as subFrames and each slot is filled by a
            // recursive call, so chapters nest to any depth and an unknown subframe leaves a null
            // slot.
            Id3Frame[] subframes = new Id3Frame[chapterExoPlayerFrame.subFrames.length];

            for (int j = 0; j < subframes.length; j++) {
                subframes[j] = toId3Frame(chapterExoPlayerFrame.subFrames[j]);
            }

            bitmovinFrame = new ChapterFrame(
                    chapterExoPlayerFrame.chapterId, chapterExoPlayerFrame.startTimeMs, chapterExoPlayerFrame.endTimeMs,
                        chapterExoPlayerFrame.startOffset, chapterExoPlayerFrame.endOffset, subframes);

        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) {

            com.google.android.exoplayer2.metadata.id3.ChapterTocFrame chapterTocExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.ChapterTocFrame) exoPlayerFrame;
            // Subframes are converted exactly as for chapters, while children is passed through as
            // is.
            Id3Frame[] subframes = new Id3Frame[chapterTocExoPlayerFrame.subFrames.length];

            for (int j = 0; j < subframes.length; j++) {
                subframes[j] = toId3Frame(chapterTocExoPlayerFrame.subFrames[j]);
            }

            bitmovinFrame = new ChapterTocFrame(chapterTocExoPlayerFrame.elementId, chapterTocExoPlayerFrame.isRoot,
                        chapterTocExoPlayerFrame.isOrdered, chapterTocExoPlayerFrame.children, subframes);

        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.CommentFrame) {
            com.google.android.exoplayer2.metadata.id3.CommentFrame commentExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.CommentFrame) exoPlayerFrame;
            bitmovinFrame = new CommentFrame(
                    commentExoPlayerFrame.language, commentExoPlayerFrame.description, commentExoPlayerFrame.text
            );
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.GeobFrame) {
            com.google.android.exoplayer2.metadata.id3.GeobFrame geobExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.GeobFrame) exoPlayerFrame;
            bitmovinFrame = new GeobFrame(
                    geobExoPlayerFrame.mimeType, geobExoPlayerFrame.filename, geobExoPlayerFrame.description, geobExoPlayerFrame.data
            );
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.PrivFrame) {
            com.google.android.exoplayer2.metadata.id3.PrivFrame privExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.PrivFrame) exoPlayerFrame;
            bitmovinFrame = new PrivFrame(privExoPlayerFrame.owner, privExoPlayerFrame.privateData);
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.TextInformationFrame) {
            com.google.android.exoplayer2.metadata.id3.TextInformationFrame textExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.TextInformationFrame) exoPlayerFrame;
            bitmovinFrame = new TextInformationFrame(
                    textExoPlayerFrame.id, textExoPlayerFrame.description, textExoPlayerFrame.value
            );
        } else if (exoPlayerFrame instanceof com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) {
            com.google.android.exoplayer2.metadata.id3.UrlLinkFrame urlLinkExoPlayerFrame = (com.google.android.exoplayer2.metadata.id3.UrlLinkFrame) exoPlayerFrame;
            bitmovinFrame = new UrlLinkFrame(
                    urlLinkExoPlayerFrame.id, urlLinkExoPlayerFrame.description, urlLinkExoPlayerFrame.url
            );
        } else {
            // Unknown frame types, and a null frame, end here: the result is null after a message
            // goes to logger.g.
            bitmovinFrame = null;
            logger.g("exoPlayerFrame could not be converted to a bitmovinFrame");
        }

        return bitmovinFrame;
    }

    /**
     * Splits the tag's attribute string into pieces, turns each into a name and value ScteMessage,
     * and stamps the result with the tag time; attributes must not be null, since the matcher
     * cannot take null input.
     */
    public static Metadata parseScteMetadata(ScteTag metadata) {
        List scteMessages =
                new ArrayList<>();
        List<String> attributes = splitScteAttributes(metadata.attributes);

        for (int i = 0; i < attributes.size(); i++) {
            ScteMessage scteMessage = parseScteMessage(attributes.get(i));

            // parseScteMessage returns null only for a null piece, and such results are dropped
            // rather than added.
            if (scteMessage == null) {
                continue;
            }

            scteMessages.add(scteMessage);
        }

        return new Metadata(scteMessages, CueConverter.microsToSeconds(metadata.timeUs));
    }

    private static ScteMessage parseScteMessage(String attribute) {
        if (attribute == null) {
            return null;
        }

        // Splits on the first "=" only, so a value containing "=" is kept whole.
        String[] parts = attribute.split("=", 2);
        // For A="x,y" the name is A and the quoted remainder goes to CueConverter.trimChar with
        // the quote character.
        String name = parts[0];
        String value = null;

        // Without any "=" the value stays null, so a piece CUE becomes a message named CUE with a
        // null value, and an empty piece gives an empty name.
        if (parts.length > 1) {
            value = CueConverter.trimChar(parts[1], '"');
        }

        return new ScteMessage(name, value);
    }

    /**
     * The tail after the last comma is added as a final entry, so "a=1,b" gives ["a=1", "b"].
     * Input with no comma gives the whole string as the only entry.
     */
    private static List<String> splitScteAttributes(String attributeList) {
        // lastMatchEnd marks where the comma-terminated matches stop, so everything after it
        // becomes the final piece.
        Matcher matcher = attributePattern.matcher(attributeList);
        List<String> result = new ArrayList<>();
        int lastMatchEnd = 0;

        while (matcher.find()) {
            // Group 1 holds a quoted-value match and group 2 an unquoted one; exactly one is set,
            // and the trailing comma is left out of both.
            lastMatchEnd = matcher.end();
            String match = matcher.group(1);
            if (match == null) {
                match = matcher.group(2);
            }

            result.add(match);
        }

        // An empty input yields an empty list. A trailing comma leaves an empty tail, so "a=1,"
        // gives ["a=1", ""].
        if (!attributeList.isEmpty()) {
            result.add(attributeList.substring(lastMatchEnd));
        }

        return result;
    }
}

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

import i.d.a.b.v1.n.g_2;
import i.d.a.b.v1.n.i_2;
import i.d.a.b.v1.n.l_2;
import i.d.a.b.v1.n.m;
import i.d.a.b.v1.n.n;
import i.d.a.b.y1.d1.w.k_2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MetadataParser {

    /**
     * An entry is either name="quoted value", where commas inside the quotes are kept, or plain
     * text up to the next comma. Each match must end in a comma.
     */
    private static final Pattern attributePattern = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");
    private static final k.d.b logger = k.d.c.e(MetadataParser.class);

    public static Metadata parseEventMessages(i.d.a.b.v1.b metadata, double presentationTimeSeconds) {
        List metadataTypeList =
            new ArrayList<>();

        // Every entry is cast unchecked; a non-event-message entry throws ClassCastException.
        for (int i = 0; i < metadata.f.length; i++) {
            i.d.a.b.v1.b.b_2 baseFrame = metadata.f[i];
            i.d.a.b.v1.k.a eventMessage = (i.d.a.b.v1.k.a) baseFrame;
            metadataTypeList.add(new EventMessage(
                    eventMessage.f, eventMessage.g, eventMessage.h, eventMessage.i_3, eventMessage.j
            ));
        }

        return new Metadata(metadataTypeList, presentationTimeSeconds);
    }

    public static Metadata parseId3Metadata(i.d.a.b.v1.b metadata, double presentationTimeSeconds) {
        List metadataTypeList =
                new ArrayList<>();

        for (int i = 0; i < metadata.f.length; i++) {
            i.d.a.b.v1.b.b_2 baseFrame = metadata.f[i];
            // Entries are cast unchecked to i_2; one that is not an i_2 frame throws
            // ClassCastException.
            i_2 frame = (i_2) baseFrame;
            metadataTypeList.add(toId3Frame(frame));
        }

        return new Metadata(metadataTypeList, presentationTimeSeconds);
    }

    /**
     * Chapter and chapter-TOC frames are converted recursively through their subframes; an unknown
     * frame type becomes null and is still added to the list.
     */
    private static Id3Frame toId3Frame(i_2 exoPlayerFrame) {
        Id3Frame bitmovinFrame;

        if (exoPlayerFrame instanceof i.d.a.b.v1.n.b) {
            i.d.a.b.v1.n.b apicExoPlayerFrame = (i.d.a.b.v1.n.b) exoPlayerFrame;
            bitmovinFrame = new ApicFrame(
                    apicExoPlayerFrame.g, apicExoPlayerFrame.h, apicExoPlayerFrame.i_3, apicExoPlayerFrame.j);
        } else if (exoPlayerFrame instanceof i.d.a.b.v1.n.c) {
            i.d.a.b.v1.n.c binaryExoPlayerFrame = (i.d.a.b.v1.n.c) exoPlayerFrame;
            bitmovinFrame = new BinaryFrame(binaryExoPlayerFrame.f, binaryExoPlayerFrame.g);

        } else if (exoPlayerFrame instanceof i.d.a.b.v1.n.d_2) {
            i.d.a.b.v1.n.d_2 chapterExoPlayerFrame = (i.d.a.b.v1.n.d_2) exoPlayerFrame;
            Id3Frame[] subframes = new Id3Frame[chapterExoPlayerFrame.l.length];

            for (int j = 0; j < subframes.length; j++) {
                subframes[j] = toId3Frame(chapterExoPlayerFrame.l[j]);
            }

            bitmovinFrame = new ChapterFrame(
                    chapterExoPlayerFrame.g, chapterExoPlayerFrame.h, chapterExoPlayerFrame.i_3, chapterExoPlayerFrame.j,
                        chapterExoPlayerFrame.k, subframes);

        } else if (exoPlayerFrame instanceof i.d.a.b.v1.n.e) {

            i.d.a.b.v1.n.e chapterTocExoPlayerFrame = (i.d.a.b.v1.n.e) exoPlayerFrame;
            Id3Frame[] subframes = new Id3Frame[chapterTocExoPlayerFrame.k.length];

            for (int j = 0; j < subframes.length; j++) {
                subframes[j] = toId3Frame(chapterTocExoPlayerFrame.k[j]);
            }

            bitmovinFrame = new ChapterTocFrame(chapterTocExoPlayerFrame.g, chapterTocExoPlayerFrame.h,
                        chapterTocExoPlayerFrame.i_3, chapterTocExoPlayerFrame.j, subframes);

        } else if (exoPlayerFrame instanceof i.d.a.b.v1.n.f_2) {
            i.d.a.b.v1.n.f_2 commentExoPlayerFrame = (i.d.a.b.v1.n.f_2) exoPlayerFrame;
            bitmovinFrame = new CommentFrame(
                    commentExoPlayerFrame.g, commentExoPlayerFrame.h, commentExoPlayerFrame.i_3
            );
        } else if (exoPlayerFrame instanceof g_2) {
            g_2 geobExoPlayerFrame = (g_2) exoPlayerFrame;
            bitmovinFrame = new GeobFrame(
                    geobExoPlayerFrame.g, geobExoPlayerFrame.h, geobExoPlayerFrame.i_3, geobExoPlayerFrame.j
            );
        } else if (exoPlayerFrame instanceof l_2) {
            l_2 privExoPlayerFrame = (l_2) exoPlayerFrame;
            bitmovinFrame = new PrivFrame(privExoPlayerFrame.g, privExoPlayerFrame.h);
        } else if (exoPlayerFrame instanceof m) {
            m textExoPlayerFrame = (m) exoPlayerFrame;
            bitmovinFrame = new TextInformationFrame(
                    textExoPlayerFrame.f, textExoPlayerFrame.g, textExoPlayerFrame.h
            );
        } else if (exoPlayerFrame instanceof n) {
            n urlLinkExoPlayerFrame = (n) exoPlayerFrame;
            bitmovinFrame = new UrlLinkFrame(
                    urlLinkExoPlayerFrame.f, urlLinkExoPlayerFrame.g, urlLinkExoPlayerFrame.h
            );
        } else {
            bitmovinFrame = null;
            logger.g("exoPlayerFrame could not be converted to a bitmovinFrame");
        }

        return bitmovinFrame;
    }

    public static Metadata parseScteMetadata(k_2 metadata) {
        List scteMessages =
                new ArrayList<>();
        List<String> attributes = splitScteAttributes(metadata.a);

        for (int i = 0; i < attributes.size(); i++) {
            ScteMessage scteMessage = parseScteMessage(attributes.get(i));

            // Null entries are skipped, so the returned list can be shorter than the split result.
            if (scteMessage == null) {
                continue;
            }

            scteMessages.add(scteMessage);
        }

        return new Metadata(scteMessages, CueConverter.c(metadata.b));
    }

    private static ScteMessage parseScteMessage(String attribute) {
        if (attribute == null) {
            return null;
        }

        // Splits on every "="; only the text between the first and second "=" is kept, so a value
        // containing "=" is cut short.
        String[] parts = attribute.split("=");
        String name = parts[0];
        String value = null;

        if (parts.length > 1) {
            value = CueConverter.a(parts[1], '"');
        }

        return new ScteMessage(name, value);
    }

    /**
     * The tail after the last comma is added as a final entry, so "a=1,b" gives ["a=1", "b"].
     * Input with no comma gives an empty list, not the whole string.
     */
    private static List<String> splitScteAttributes(String attributeList) {
        Matcher matcher = attributePattern.matcher(attributeList);
        List<String> result = new ArrayList<>();
        int lastMatchEnd = -1;

        while (matcher.find()) {
            lastMatchEnd = matcher.end();
            String match = matcher.group(1);
            if (match == null) {
                match = matcher.group(2);
            }

            result.add(match);
        }

        if (lastMatchEnd >= 0) {
            // When the input ends with a comma, this adds an empty string.
            result.add(attributeList.substring(lastMatchEnd));
        }

        return result;
    }
}

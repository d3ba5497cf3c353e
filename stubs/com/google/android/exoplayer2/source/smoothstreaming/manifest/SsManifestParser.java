// Stand-in for ExoPlayer 2.x SsManifestParser: reads the StreamIndex and QualityLevel elements of a Smooth Streaming manifest into stream elements and formats; Protection headers are not decoded.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SsManifestParser implements ParsingLoadable.Parser<SsManifest> {

    @Override
    public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(inputStream, null);
            List<SsManifest.StreamElement> elements = new ArrayList<>();
            int type = C.INDEX_UNSET;
            List<Format> formats = null;
            for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
                if (event == XmlPullParser.START_TAG && "StreamIndex".equals(xpp.getName())) {
                    String typeName = xpp.getAttributeValue(null, "Type");
                    // An unknown or missing Type becomes text here; ExoPlayer's parser rejects it.
                    type = "video".equals(typeName) ? C.TRACK_TYPE_VIDEO
                            : "audio".equals(typeName) ? C.TRACK_TYPE_AUDIO : C.TRACK_TYPE_TEXT;
                    formats = new ArrayList<>();
                } else if (event == XmlPullParser.START_TAG && "QualityLevel".equals(xpp.getName()) && formats != null) {
                    String bitrate = xpp.getAttributeValue(null, "Bitrate");
                    // ExoPlayer takes the MIME type from FourCC and also reads codec data, sizes
                    // and language; this stub keeps only Bitrate and Index.
                    String mimeType = type == C.TRACK_TYPE_VIDEO ? "video/mp4" : type == C.TRACK_TYPE_AUDIO ? "audio/mp4" : "application/mp4";
                    formats.add(new Format(xpp.getAttributeValue(null, "Index"), mimeType,
                            bitrate == null ? -1 : Integer.parseInt(bitrate), null, null, -1, -1, -1f, -1, -1));
                } else if (event == XmlPullParser.END_TAG && "StreamIndex".equals(xpp.getName()) && formats != null) {
                    elements.add(new SsManifest.StreamElement(type, formats.toArray(new Format[0])));
                    formats = null;
                }
            }
            return new SsManifest(elements.toArray(new SsManifest.StreamElement[0]));
        } catch (XmlPullParserException e) {
            // A plain IOException here, where ExoPlayer throws its ParserException.
            throw new IOException(e);
        }
    }
}

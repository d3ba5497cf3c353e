/*
 * Checks the conversion of ExoPlayer metadata into the player's own metadata model. ID3 frames,
 * including sub-frames nested in a chapter, and emsg event messages become MetadataEvents of type
 * ID3 or EMSG with the given start time. SCTE tags from HLS playlists are split into key/value
 * messages. Each test builds library objects directly and inspects the converted ones.
 */
package com.bitmovin.player.exoplayer.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.bitmovin.player.api.event.data.MetadataEvent;
import com.bitmovin.player.model.emsg.EventMessage;
import com.bitmovin.player.model.id3.ChapterFrame;
import com.bitmovin.player.model.id3.PrivFrame;
import com.bitmovin.player.model.id3.TextInformationFrame;
import com.bitmovin.player.model.scte.ScteMessage;
import com.bitmovin.player.util.drm.MetadataParser;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import org.junit.Test;

public class MetadataEventFactoryTest {

    @Test
    public void id3FramesAndEventMessagesBecomeTheirMetadataEvents() {
        // A text frame and a chapter spanning 0–5000 ms that holds one PRIV frame.
        Metadata id3 = new Metadata(
                new com.google.android.exoplayer2.metadata.id3.TextInformationFrame("TIT2", null, "Title"),
                new com.google.android.exoplayer2.metadata.id3.ChapterFrame("ch1", 0, 5000, -1, -1, new Id3Frame[] {
                        new com.google.android.exoplayer2.metadata.id3.PrivFrame("owner", new byte[] {1})}));

        // The second argument becomes the metadata start time in seconds.
        MetadataEvent event = MetadataEventFactory.createMetadataEvent(id3, 12.5);

        assertEquals("ID3", event.getType());
        assertEquals(12.5, event.getMetadata().getStartTime(), 0);
        assertEquals("Title", ((TextInformationFrame) event.getMetadata().get(0)).value);
        ChapterFrame chapter = (ChapterFrame) event.getMetadata().get(1);
        assertEquals(5000, chapter.endTimeMs);
        // Sub-frames are converted too, so the nested PRIV frame comes back as the player's
        // PrivFrame.
        assertEquals("owner", ((PrivFrame) chapter.subFrames[0]).owner);

        // Event messages keep their scheme and payload bytes unchanged.
        MetadataEvent emsg = MetadataEventFactory.createMetadataParsedEvent(new Metadata(
                new com.google.android.exoplayer2.metadata.emsg.EventMessage("urn:scte:scte35:2013:bin", "1", 30000, 7,
                        new byte[] {9})), 3.0);
        assertEquals("EMSG", emsg.getType());
        EventMessage message = (EventMessage) emsg.getMetadata().get(0);
        assertEquals("urn:scte:scte35:2013:bin", message.schemeIdUri);
        assertArrayEquals(new byte[] {9}, message.messageData);
    }

    @Test
    public void scteTagAttributesBecomeMessagesWithQuotedValuesKeptWhole() {
        // Commas inside quotes do not split, so ID="ad,1" stays one attribute. This gives three
        // messages, with the quotes stripped from the value. The 4 000 000 µs tag time becomes 4.0
        // s.
        com.bitmovin.player.model.Metadata metadata = MetadataParser.parseScteMetadata(
                new ScteTag("ID=\"ad,1\",CUE-OUT=YES,DURATION=30", 4_000_000, "EXT-X-SCTE35"));

        assertEquals(4.0, metadata.getStartTime(), 0);
        assertEquals(3, metadata.length());
        assertEquals("ad,1", ((ScteMessage) metadata.get(0)).value);
        assertEquals("CUE-OUT", ((ScteMessage) metadata.get(1)).key);
        assertEquals("30", ((ScteMessage) metadata.get(2)).value);

        // A lone attribute whose value holds "=" padding.
        ScteMessage cue = (ScteMessage) MetadataParser.parseScteMetadata(
                new ScteTag("CUE=\"/DA0AAA==\"", 0, "EXT-X-SCTE35")).get(0);
        assertEquals("/DA0AAA==", cue.value);
    }
}

/*
 * Builds a BitmovinTrackSelector with a callback-based adaptive selection factory, a preferred
 * video codec, a bitrate cap, a removal listener and a custom video selector. It then runs
 * selectTracks on one video group of five formats. The test checks which formats are kept and in
 * what order, and which were reported as removed. It also checks that on updateSelectedTrack the
 * selector callback receives the suggested index, and that the callback's return value decides the
 * selected format.
 */
package com.bitmovin.player.trackselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bitmovin.player.network.datasource.BandwidthEstimator;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BitmovinTrackSelectorTest {

    private static Format video(String id, String codecs, int bitrate) {
        // Only id, codecs and bitrate vary; all formats are 1280x720 at 25 fps, so codec and
        // bitrate alone decide the filtering.
        return new Format(id, "video/mp4", bitrate, codecs, null, 1280, 720, 25f, -1, -1);
    }

    @Test
    public void adaptiveVideoKeepsThePreferredCodecWithinTheBitrateCapAndTheSelectorPicksTheTrack() {
        TrackGroup group = new TrackGroup(video("avc-1", "avc1.4d401f", 1_000_000), video("avc-2", "avc1.4d401f", 2_000_000),
                video("hevc-1", "hvc1.1.6.L93", 1_500_000), video("hevc-3", "hvc1.1.6.L93", 3_000_000),
                video("hevc-6", "hvc1.1.6.L93", 6_000_000));
        BitmovinTrackSelector selector = new BitmovinTrackSelector(new CallbackAdaptiveTrackSelection.AdaptiveSelectionFactory());
        selector.init(new BandwidthEstimator());
        selector.setPreferredVideoCodecs(new String[] {"hvc1"});
        List<String> removed = new ArrayList<>();
        selector.setRemovalListener(format -> removed.add(format.id));
        DefaultTrackSelector.ParametersBuilder parameters = selector.buildUponParameters();
        // Filtering traced: avc-1 and avc-2 drop out for not matching hvc1, and hevc-6 at 6 Mbit/s
        // drops out for exceeding the 4 Mbit/s cap, which leaves hevc-1 and hevc-3.
        parameters.maxVideoBitrate = 4_000_000;
        selector.setParameters(parameters);
        List<Integer> selectorCalls = new ArrayList<>();
        // The callback records the suggested index and always returns 0, the highest-bitrate kept
        // track.
        selector.setVideoSelector((trackGroup, current, suggested) -> {
            selectorCalls.add(suggested);
            return 0;
        });

        int[][][] support = {{{20, 20, 20, 20, 20}}};
        TrackSelection selection = selector.selectTracks(new MappingTrackSelector.MappedTrackInfo(new int[] {2},
                new TrackGroupArray[] {new TrackGroupArray(group)}, support, new int[] {0})).second[0];

        assertEquals(2, selection.length());
        // Kept formats are ordered by descending bitrate: index 0 is hevc-3 at 3 Mbit/s and index
        // 1 is hevc-1 at 1.5 Mbit/s.
        assertEquals("hevc-3", selection.getFormat(0).id);
        assertEquals("hevc-1", selection.getFormat(1).id);
        // Sorting makes the check independent of the order in which removals are reported.
        Collections.sort(removed);
        assertEquals(Arrays.asList("avc-1", "avc-2", "hevc-6"), removed);

        // The estimate (1 Mbit/s, 70% usable) suggests the lower track; the selector's choice wins.
        selection.updateSelectedTrack(0, 0, Long.MIN_VALUE + 1, Collections.emptyList(), null);
        // The suggestion was index 1, hevc-1, yet the callback returned 0, so hevc-3 ends up
        // selected with reason 10000.
        assertEquals(Collections.singletonList(1), selectorCalls);
        assertEquals("hevc-3", selection.getSelectedFormat().id);
        assertEquals(10000, selection.getSelectionReason());
        assertTrue(selection instanceof CallbackAdaptiveTrackSelection);
    }
}

/*
 * Raw Comparator that casts both arguments to VideoQuality, so any other type throws
 * ClassCastException; it holds no state, so one shared INSTANCE suffices.
 */
package app.player;

import com.bitmovin.player.config.quality.Quality;
import com.bitmovin.player.config.quality.VideoQuality;

import java.util.Comparator;

import tv.accedo.xdk.ext.device.android.bitmovin.BitmovinView;

// Orders video qualities by ascending bitrate
public final class QualityComparator implements Comparator {

    public static final QualityComparator INSTANCE;

    @Override
    public final int compare(Object first, Object second) {
        Quality quality1 = (VideoQuality)first;
        Quality quality2 = (VideoQuality)second;
        int noTimeDuration = BitmovinView.NO_TIME_SHIFT;
        // Integer.compare avoids subtraction overflow; e.g. 800000 against 1500000 gives a
        // negative result, so the lower bitrate sorts first.
        return Integer.compare(quality1.getBitrate(), quality2.getBitrate());
    }
    public QualityComparator() {
    }
    static {
        INSTANCE = new QualityComparator();
    }
}

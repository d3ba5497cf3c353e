// Stand-in for ExoPlayer 2.x SlidingPercentile: the weighted sample window of a bandwidth meter, kept by its maximum weight.
package com.google.android.exoplayer2.util;

import java.util.ArrayList;
import java.util.List;

public class SlidingPercentile {
    public int maxWeight;
    private final List<float[]> samples = new ArrayList<>();
    private int totalWeight;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    /** Adds a sample of the given weight; the oldest samples leave once the total weight exceeds the maximum. */
    public void addSample(int weight, float value) {
        samples.add(new float[] {weight, value});
        totalWeight += weight;
        while (totalWeight > maxWeight && !samples.isEmpty()) {
            float[] oldest = samples.get(0);
            int excess = totalWeight - maxWeight;
            if (oldest[0] <= excess) {
                totalWeight -= (int) oldest[0];
                samples.remove(0);
            } else {
                oldest[0] -= excess;
                totalWeight -= excess;
            }
        }
    }

    /** The value at the given weighted percentile (0..1) of the samples, or NaN with none. */
    public float getPercentile(float percentile) {
        List<float[]> sorted = new ArrayList<>(samples);
        sorted.sort((a, b) -> Float.compare(a[1], b[1]));
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (float[] sample : sorted) {
            accumulatedWeight += (int) sample[0];
            if (accumulatedWeight >= desiredWeight) {
                return sample[1];
            }
        }
        return sorted.isEmpty() ? Float.NaN : sorted.get(sorted.size() - 1)[1];
    }
}

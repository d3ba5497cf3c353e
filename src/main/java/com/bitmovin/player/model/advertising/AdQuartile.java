/*
 * Names three progress points of an ad, each carrying the fraction 0.25, 0.5 or 0.75, which
 * getPercentage returns.
 */
package com.bitmovin.player.model.advertising;

public enum AdQuartile {
    FIRST_QUARTILE(0.25d),
    MIDPOINT(0.5d),
    THIRD_QUARTILE(0.75d);
    private final double percentage;

    private AdQuartile(double percentage) {
        this.percentage = percentage;
    }

    public double getPercentage() {
        return this.percentage;
    }
}

/*
 * Hands the loaded SourceItem to listeners; getSourceItem returns the same reference given to the
 * constructor, with no null check.
 */
package com.bitmovin.player.api.event.data;

import com.bitmovin.player.config.media.SourceItem;

public class SourceLoadedEvent extends BitmovinPlayerEvent {

    private SourceItem sourceItem;

    public SourceLoadedEvent(SourceItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }
}

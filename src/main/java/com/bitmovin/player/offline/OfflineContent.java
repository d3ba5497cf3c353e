package com.bitmovin.player.offline;

import com.bitmovin.player.config.media.SourceItem;

/**
 * One piece of content to keep offline: its source, the folder its data goes under and its id.
 */
public final class OfflineContent {
    private final SourceItem sourceItem;
    private final String rootFolder;
    private final String contentID;

    public OfflineContent(SourceItem sourceItem, String rootFolder, String contentID) {
        this.sourceItem = sourceItem;
        this.rootFolder = rootFolder;
        this.contentID = contentID;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    public String getRootFolder() {
        return rootFolder;
    }

    public String getContentID() {
        return contentID;
    }
}

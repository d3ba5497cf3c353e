/*
 * Holds the video, audio and text track choices for one piece of offline content, plus an optional
 * thumbnail choice. The getters hand out read-only views of the stored lists. clone builds new
 * lists filled with cloned entries, so setting an action on the copy's entries leaves this
 * instance untouched.
 */
package com.bitmovin.player.offline.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OfflineContentOptions {

    private List<AudioOfflineOptionEntry> audioOptions;
    private List<TextOfflineOptionEntry> textOptions;
    private ThumbnailOfflineOptionEntry thumbnailOption;
    private List<VideoOfflineOptionEntry> videoOptions;

    public OfflineContentOptions(List<VideoOfflineOptionEntry> videoOptions, List<AudioOfflineOptionEntry> audioOptions, List<TextOfflineOptionEntry> textOptions, ThumbnailOfflineOptionEntry thumbnailOption) {
        this.videoOptions = videoOptions;
        this.audioOptions = audioOptions;
        this.textOptions = textOptions;
        this.thumbnailOption = thumbnailOption;
    }

    /**
     * Copies each entry through its own clone into a new raw ArrayList. A null list throws
     * NullPointerException, so all three lists must be non-null before clone is called.
     */
    private <T extends OfflineOptionEntry> List<T> cloneList(List<T> list) {
        ArrayList arrayList = new ArrayList();
        for (T clone : list) {
            arrayList.add((OfflineOptionEntry) clone.clone());
        }
        return arrayList;
    }

    @Override
    public OfflineContentOptions clone() {
        return new OfflineContentOptions(cloneList(this.videoOptions), cloneList(this.audioOptions), cloneList(this.textOptions), this.thumbnailOption == null ? null : this.thumbnailOption.clone());
    }

    /**
     * This is a view, not a copy, so later changes to the list given to the constructor show
     * through.
     */
    public List<AudioOfflineOptionEntry> getAudioOptions() {
        return Collections.unmodifiableList(this.audioOptions);
    }

    public List<TextOfflineOptionEntry> getTextOptions() {
        return Collections.unmodifiableList(this.textOptions);
    }

    public ThumbnailOfflineOptionEntry getThumbnailOption() {
        return this.thumbnailOption;
    }

    public List<VideoOfflineOptionEntry> getVideoOptions() {
        return Collections.unmodifiableList(this.videoOptions);
    }

}

/*
 * Base for one downloadable track choice: an immutable track description, the current download
 * state and a requested action. setAction is the one setter, and it checks the requested action
 * against the state before storing it. Subclasses add track-specific fields and implement clone by
 * rebuilding themselves from the getters.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.IllegalOperationException;

import com.google.android.exoplayer2.offline.StreamKey;

public abstract class OfflineOptionEntry {

    private final int bitrate;
    private final String codecs;
    private final String id;
    private final String language;
    private final String mimeType;
    private StreamKey streamKey;
    /**
     * Marked transient, so it is left out of Java serialization and of serializers that honour
     * that modifier; clones also start with it unset.
     */
    private transient OfflineOptionEntryAction action;
    private OfflineOptionEntryState state;

    public OfflineOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, StreamKey streamKey, OfflineOptionEntryState state) {
        this.id = id;
        this.bitrate = bitrate;
        this.mimeType = mimeType;
        this.codecs = codecs;
        this.language = language;
        this.streamKey = streamKey;
        this.state = state;
    }

    public StreamKey getStreamKey() {
        return streamKey;
    }

    @Override
    public abstract Object clone();

    public OfflineOptionEntryAction getAction() {
        return this.action;
    }

    public int getBitrate() {
        return this.bitrate;
    }

    public String getCodecs() {
        return this.codecs;
    }

    public String getId() {
        return this.id;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public OfflineOptionEntryState getState() {
        return this.state;
    }

    public void setAction(OfflineOptionEntryAction action) throws IllegalOperationException {
        // Clearing the action is allowed in any state and skips every check.
        if (action == null) {
            this.action = null;
            return;
        }
        // Branches on the state's ordinal, so reordering OfflineOptionEntryState changes which
        // actions are rejected. A null state throws NullPointerException here.
        int ordinal = this.state.ordinal();
        String notDownloadedMessage = "It is not possible to delete an not downloaded asset";
        String alreadyDownloadedMessage = "It is not possible to download an already downloaded asset";
        // Traced by ordinal: 0 DOWNLOADED and 1 DOWNLOADING reject DOWNLOAD; 2 DELETING and 4
        // NOT_DOWNLOADED reject DELETE; 3 SUSPENDED and 5 FAILED accept either action.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 4) {
                    if (ordinal == 2) {
                        if (action == OfflineOptionEntryAction.DELETE) {
                            throw new IllegalOperationException("It is not possible to delete an asset that is already being deleted");
                        }
                    }
                } else if (action == OfflineOptionEntryAction.DELETE) {
                    throw new IllegalOperationException(notDownloadedMessage);
                }
            } else if (action == OfflineOptionEntryAction.DOWNLOAD) {
                throw new IllegalOperationException("It is not possible to download an asset that is already being downloaded");
            }
        } else if (action == OfflineOptionEntryAction.DOWNLOAD) {
            throw new IllegalOperationException(alreadyDownloadedMessage);
        }
        this.action = action;
    }
}

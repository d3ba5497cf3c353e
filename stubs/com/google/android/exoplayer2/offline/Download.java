// Stand-in for ExoPlayer 2.x Download: a download request with its state, failure reason and progress.
package com.google.android.exoplayer2.offline;

public final class Download {
    public static final int STATE_QUEUED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_REMOVING = 5;
    public static final int STATE_RESTARTING = 7;

    public static final int FAILURE_REASON_NONE = 0;
    public static final int FAILURE_REASON_UNKNOWN = 1;

    public final DownloadRequest request;
    public final int state;
    public final int failureReason;
    private final long bytesDownloaded;
    private final float percentDownloaded;

    /**
     * Unlike ExoPlayer, no check ties a non-zero failureReason to STATE_FAILED, and progress is
     * fixed at construction.
     */
    public Download(DownloadRequest request, int state, int failureReason, long bytesDownloaded, float percentDownloaded) {
        this.request = request;
        this.state = state;
        this.failureReason = failureReason;
        this.bytesDownloaded = bytesDownloaded;
        this.percentDownloaded = percentDownloaded;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public float getPercentDownloaded() {
        return percentDownloaded;
    }
}

package com.bitmovin.player.offline;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Prepares a download helper for one media item so that a caller on another thread can wait for
 * its tracks; closing releases the helper.
 */
public class OfflineDownloader implements Closeable {
    private final CountDownLatch prepared = new CountDownLatch(1);
    private volatile DownloadHelper preparedHelper;
    private DownloadHelper helper;

    /** Starts preparing; the helper takes the tracks of the given source's periods. */
    public void prepare(MediaItem mediaItem, MediaSource mediaSource) {
        helper = new DownloadHelper(mediaItem, mediaSource);
        helper.prepare(new DownloadHelper.Callback() {
            @Override
            public void onPrepared(DownloadHelper downloadHelper) {
                preparedHelper = downloadHelper;
                prepared.countDown();
            }

            @Override
            public void onPrepareError(DownloadHelper downloadHelper, IOException e) {
                prepared.countDown();
            }
        });
    }

    /** Waits up to the given seconds; true when preparation ended in time. */
    public boolean awaitPrepared(double timeoutSeconds) {
        try {
            return prepared.await((long) (timeoutSeconds * 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** The prepared helper, or null when preparation failed. */
    public DownloadHelper getPreparedData() {
        return preparedHelper;
    }

    @Override
    public void close() {
        if (helper != null) {
            helper.release();
        }
    }
}

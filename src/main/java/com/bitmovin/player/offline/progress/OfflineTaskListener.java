/*
 * Callbacks for an offline task: state changes for media ids, lifecycle transitions and progress.
 */
package com.bitmovin.player.offline.progress;

public interface OfflineTaskListener {

    void notifyStateChanged(int state, String... mediaIds);

    void onStop();

    void onPause();

    void onResume();

    void onStart();

    void onProgress(float progress);
}

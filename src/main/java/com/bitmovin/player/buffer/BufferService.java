/*
 * Lifecycle-managed buffer API that adds audio and video buffer lengths and a preload request.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.api.BufferApi;
import com.bitmovin.player.lifecycle.Lifecycle;

public interface BufferService extends Lifecycle, BufferApi {
    double getAudioBufferLength();

    double getVideoBufferLength();

    void preload();
}

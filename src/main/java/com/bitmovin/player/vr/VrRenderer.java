/*
 * Lets callers add and remove callbacks that receive an elapsed time in milliseconds.
 */
package com.bitmovin.player.vr;

public interface VrRenderer {

    interface UpdateCallback {

        void onUpdate(double elapsedMilliSeconds);
    }

    void addUpdateCallback(UpdateCallback updateCallback);

    void removeUpdateCallback(UpdateCallback updateCallback);
}

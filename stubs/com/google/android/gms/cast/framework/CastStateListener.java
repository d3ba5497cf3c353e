// Stand-in for Google Cast's CastStateListener: told each change of the cast state.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}

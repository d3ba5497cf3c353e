// Stand-in for ExoPlayer 2.x TransferListener: told about data transfers of a media source.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {

    default void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    default void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
    }

    default void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }
}

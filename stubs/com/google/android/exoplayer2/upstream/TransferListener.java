// Stand-in for ExoPlayer 2.x TransferListener: told about data transfers of a media source.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}

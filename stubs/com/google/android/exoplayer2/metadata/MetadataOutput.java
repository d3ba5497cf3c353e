// Stand-in for ExoPlayer 2.x MetadataOutput: a receiver of timed metadata registered on the player.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}

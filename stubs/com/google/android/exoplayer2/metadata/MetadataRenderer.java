// Stand-in for ExoPlayer 2.x MetadataRenderer: the metadata renderer, with the player's own callback for pending metadata at stream end; it renders nothing.
package com.google.android.exoplayer2.metadata;

import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.BaseRenderer;

public final class MetadataRenderer extends BaseRenderer {
    public interface PendingMetadataCallback {
        boolean shouldEmitAllPendingMetadataOnStreamEnd();
    }

    private final MetadataOutput output;
    private final MetadataDecoderFactory decoderFactory;
    private final PendingMetadataCallback emitPendingMetadataCallback;

    public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
        this(output, outputLooper, MetadataDecoderFactory.DEFAULT, null);
    }

    public MetadataRenderer(MetadataOutput output, Looper outputLooper, MetadataDecoderFactory decoderFactory,
            PendingMetadataCallback emitPendingMetadataCallback) {
        super(C.TRACK_TYPE_METADATA);
        this.output = output;
        this.decoderFactory = decoderFactory;
        this.emitPendingMetadataCallback = emitPendingMetadataCallback;
    }
}

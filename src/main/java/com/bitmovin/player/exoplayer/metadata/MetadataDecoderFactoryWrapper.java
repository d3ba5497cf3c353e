/*
 * Metadata decoder factory that hands out the wrapped factory's decoders, each reporting what it
 * decodes to the listener together with the sample's time in seconds.
 */
package com.bitmovin.player.exoplayer.metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Only the wrapped factory decides format support and creates the decoders; this class adds only a
 * callback after each successful decode.
 */
public final class MetadataDecoderFactoryWrapper implements MetadataDecoderFactory {
    private final MetadataDecoderFactory metadataDecoderFactory;
    private final Function2<Metadata, Double, Unit> onMetadataDecodedListener;

    public MetadataDecoderFactoryWrapper(MetadataDecoderFactory metadataDecoderFactory, Function2<Metadata, Double, Unit> onMetadataDecodedListener) {
        this.metadataDecoderFactory = metadataDecoderFactory;
        this.onMetadataDecodedListener = onMetadataDecodedListener;
    }

    @Override
    public boolean supportsFormat(Format format) {
        // The wrapped factory alone decides support, so the wrapper never widens or narrows the
        // set of formats.
        return this.metadataDecoderFactory.supportsFormat(format);
    }

    @Override
    public MetadataDecoder createDecoder(Format format) {
        MetadataDecoder decoder = this.metadataDecoderFactory.createDecoder(format);
        // The lambda delegates to the wrapped decoder and returns its result unchanged, so the
        // listener is only a synchronous side effect inside decode.
        return inputBuffer -> {
            Metadata metadata = decoder.decode(inputBuffer);
            // A null result means nothing was decoded, so it is passed back without notifying the
            // listener.
            if (metadata != null) {
                // timeUs is in microseconds, and the floating division gives seconds, e.g. 2500000
                // becomes 2.5.
                this.onMetadataDecodedListener.invoke(metadata, inputBuffer.timeUs / 1000000.0);
            }
            return metadata;
        };
    }
}

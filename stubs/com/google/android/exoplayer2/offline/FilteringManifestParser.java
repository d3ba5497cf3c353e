// Stand-in for ExoPlayer 2.x FilteringManifestParser: parses with another parser and keeps only the given streams of a filterable manifest.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class FilteringManifestParser<T> implements ParsingLoadable.Parser<T> {
    private final ParsingLoadable.Parser<? extends T> parser;
    private final List<StreamKey> streamKeys;

    public FilteringManifestParser(ParsingLoadable.Parser<? extends T> parser, List<StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(Uri uri, InputStream inputStream) throws IOException {
        T manifest = parser.parse(uri, inputStream);
        // A manifest that is not filterable comes back whole here; ExoPlayer's parser only accepts
        // parsers of filterable manifests.
        return streamKeys == null || streamKeys.isEmpty() || !(manifest instanceof FilterableManifest)
                ? manifest : ((FilterableManifest<T>) manifest).copy(streamKeys);
    }
}

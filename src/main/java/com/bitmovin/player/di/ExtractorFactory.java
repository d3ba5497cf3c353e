/*
 * Koin definition for the WebVTT thumbnail extractor, which wraps a new ExoPlayer WebvttDecoder in
 * a DefaultExtractor without reading anything from the scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.thumbnail.webvtt.DefaultExtractor;
import com.bitmovin.player.thumbnail.webvtt.Extractor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.scope.Scope;

public final class ExtractorFactory extends Lambda<Extractor> implements Function2<Scope, org.koin.core.parameter.DefinitionParameters, Extractor> {
    public static final ExtractorFactory INSTANCE = new ExtractorFactory();

    public ExtractorFactory() {
        super(2);
    }

    @Override
    public final Extractor invoke(Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // No dependency is resolved, so each invocation makes its own extractor and decoder, and
        // they are shared with nothing else.
        return new DefaultExtractor(new com.google.android.exoplayer2.text.webvtt.WebvttDecoder());
    }
}

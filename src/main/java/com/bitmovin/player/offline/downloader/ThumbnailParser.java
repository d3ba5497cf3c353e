/*
 * Parses a fetched thumbnail track into a list of Thumbnail objects. parse reads the whole input
 * stream into memory, then hands the bytes and the request URI string to the configured Extractor.
 * The no-argument constructor selects a DefaultExtractor.
 */
package com.bitmovin.player.offline.downloader;

import android.net.Uri;

import com.bitmovin.player.config.Thumbnail;
import com.bitmovin.player.thumbnail.ThumbnailIo;
import com.bitmovin.player.thumbnail.webvtt.DefaultExtractor;
import com.bitmovin.player.thumbnail.webvtt.Extractor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.io.InputStream;
import java.util.List;

public final class ThumbnailParser implements ParsingLoadable.Parser<List<Thumbnail>> {
  private final Extractor parser;
  
  public ThumbnailParser() {
    // Mask 1 has bit 0 set, so this picks a new DefaultExtractor and ignores the null parser.
    this(null, 1, null);
  }
  
  public ThumbnailParser(Extractor parser) {
    Intrinsics.checkNotNullParameter(parser, "parser");
    this.parser = parser;
  }
  
  // Uses the default extractor when bit 0 of the mask is set.
  public ThumbnailParser(Extractor parser, int mask, DefaultConstructorMarker marker) {
    this((mask & 1) != 0 ? new DefaultExtractor(new WebvttDecoder()) : parser);
  }
  
  @Override
  public List<Thumbnail> parse(Uri uri, InputStream inputStream) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    Intrinsics.checkNotNullParameter(inputStream, "inputStream");
    Extractor extractor = this.parser;
    // The entire body is buffered before parsing, so memory use grows with the size of the track.
    byte[] data = ThumbnailIo.readToByteArray$default(inputStream, 0, 1, null);
    String str = uri.toString();
    Intrinsics.checkNotNullExpressionValue(str, "uri.toString()");
    // The URI string goes to the extractor together with the bytes.
    return extractor.parseThumbnails(data, str);
  }
}

// Stand-in for ExoPlayer 2.x DecoderCounters: the decoder counters reported to analytics listeners.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}

// Stand-in for ExoPlayer 2.x Allocator: hands out media buffers; nothing is buffered here.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
}

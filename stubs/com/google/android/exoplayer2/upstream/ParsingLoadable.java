// Stand-in for ExoPlayer 2.x ParsingLoadable: only its Parser, which turns loaded data into an object.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ParsingLoadable<T> {

    public interface Parser<T> {

        T parse(Uri uri, InputStream inputStream) throws IOException;
    }
}

// Stand-in for ExoPlayer 2.x ContentDataSource: reads a content: URI through the content resolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ContentDataSource extends InputStreamDataSource {
    private final Context context;

    public ContentDataSource(Context context) {
        this.context = context;
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }
}

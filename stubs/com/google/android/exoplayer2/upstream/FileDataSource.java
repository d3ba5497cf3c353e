// Stand-in for ExoPlayer 2.x FileDataSource: reads a local file.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileDataSource extends InputStreamDataSource {

    /** Makes file data sources. */
    public static final class Factory implements DataSource.Factory {
        @Override
        public FileDataSource createDataSource() {
            return new FileDataSource();
        }
    }

    @Override
    InputStream openStream(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
    }
}

// Part of the stand-ins for ExoPlayer 2.x's asset, content and file data sources: reads from the stream each one opens.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

abstract class InputStreamDataSource extends BaseDataSource {
    private InputStream inputStream;
    private Uri uri;
    private long bytesRemaining;

    InputStreamDataSource() {
        super(false);
    }

    /** Opens the stream of the given URI. */
    abstract InputStream openStream(Uri uri) throws IOException;

    @Override
    public long open(DataSpec dataSpec) {
        try {
            uri = dataSpec.uri;
            inputStream = openStream(dataSpec.uri);
            if (inputStream == null) {
                throw new IOException("Could not open " + uri);
            }
            long skipped = inputStream.skip(dataSpec.position);
            if (skipped < dataSpec.position) {
                throw new IOException("Position beyond the end of " + uri);
            }
            // Without a DataSpec length this stays -1 (unknown), where ExoPlayer's file source
            // reports the bytes left in the file.
            bytesRemaining = dataSpec.length;
        } catch (IOException e) {
            throw rethrow(e);
        }
        transferStarted(dataSpec);
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (length == 0 || bytesRemaining == 0) {
            return bytesRemaining == 0 ? -1 : 0;
        }
        int toRead = bytesRemaining == -1 ? length : (int) Math.min(length, bytesRemaining);
        try {
            int read = inputStream.read(buffer, offset, toRead);
            // Ending short of the expected length gives -1; ExoPlayer throws an EOFException.
            if (read == -1) {
                return -1;
            }
            if (bytesRemaining != -1) {
                bytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
        try {
            if (inputStream != null) {
                inputStream.close();
                transferEnded();
            }
        } catch (IOException e) {
            throw rethrow(e);
        } finally {
            inputStream = null;
        }
    }
}

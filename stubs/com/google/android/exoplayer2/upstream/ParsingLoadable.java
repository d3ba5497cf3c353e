// Stand-in for ExoPlayer 2.x ParsingLoadable: loads the data a DataSpec names through a data source and parses it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ParsingLoadable<T> implements Loader.Loadable {

    public interface Parser<T> {

        T parse(Uri uri, InputStream inputStream) throws IOException;
    }

    public final DataSpec dataSpec;
    public final int type;
    public final StatsDataSource dataSource;
    public final Parser<? extends T> parser;
    protected volatile T result;

    public ParsingLoadable(DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
        this.dataSource = new StatsDataSource(dataSource);
        this.dataSpec = dataSpec;
        this.type = type;
        this.parser = parser;
    }

    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, Uri uri, int type) throws IOException {
        ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, new DataSpec(uri), type, parser);
        loadable.load();
        return loadable.getResult();
    }

    /** As load by uri; an IOException is thrown undeclared, as the callers of this form expect. */
    public static <T> T load(DataSource dataSource, Parser<? extends T> parser, DataSpec dataSpec, int type) {
        ParsingLoadable<T> loadable = new ParsingLoadable<>(dataSource, dataSpec, type, parser);
        try {
            loadable.load();
        } catch (IOException e) {
            throw ParsingLoadable.<RuntimeException>sneakyThrow(e);
        }
        return loadable.getResult();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E {
        throw (E) e;
    }

    public final T getResult() {
        return result;
    }

    public final long bytesLoaded() {
        return dataSource.getBytesRead();
    }

    public final void load() throws IOException {
        // The StatsDataSource byte count is not reset first, so after a retry bytesLoaded includes
        // earlier attempts; ExoPlayer resets it on each load.
        dataSource.open(dataSpec);
        try (InputStream inputStream = new InputStream() {
            private final byte[] single = new byte[1];

            @Override
            public int read() {
                return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                return dataSource.read(buffer, offset, length);
            }
        }) {
            // ExoPlayer requires the data source to report a URI; this falls back to the
            // DataSpec's.
            Uri uri = dataSource.getUri() != null ? dataSource.getUri() : dataSpec.uri;
            result = parser.parse(uri, inputStream);
        } finally {
            dataSource.close();
        }
    }
}

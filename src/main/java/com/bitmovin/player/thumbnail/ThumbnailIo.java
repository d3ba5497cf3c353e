/*
 * Provides helpers for thumbnail loading: a logger named after DefaultThumbnailLoader, a wrapper
 * that runs a block after checking a coroutine scope's context, and a reader that drains an
 * InputStream into a byte array. readToByteArray$default fills in a 1024-byte buffer when the
 * caller leaves bufferSize out.
 */
package com.bitmovin.player.thumbnail;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ThumbnailIo {

    private static final Logger log = LoggerFactory.getLogger(DefaultThumbnailLoader.class);

    // Checks the scope's context before running the block.
    private static final <R> R runCheckedInternal(CoroutineScope coroutineScope, Function0<? extends R> block) {
        // The check runs first, so the block is never invoked if this call throws.
        kotlinx.coroutines.JobKt.ensureActive(coroutineScope.getCoroutineContext());
        return block.invoke();
    }

    public static final <R> R runChecked(CoroutineScope coroutineScope, Function0<? extends R> block) {
        return runCheckedInternal(coroutineScope, block);
    }

    public static final Logger getLog() {
        return log;
    }

    /**
     * Bit 1 of mask marks bufferSize as omitted: mask 1 reads in 1024-byte chunks whatever
     * bufferSize holds, mask 0 uses bufferSize; marker is ignored.
     */
    public static byte[] readToByteArray$default(InputStream inputStream, int bufferSize, int mask, Object marker) {
        return readToByteArray(inputStream, (mask & 1) != 0 ? 1024 : bufferSize);
    }

    /**
     * bufferSize must be positive; inputStream is read to its end but not closed here, so it stays
     * with the caller.
     */
    public static final byte[] readToByteArray(InputStream inputStream, int bufferSize) {
        try {
            Intrinsics.checkNotNullParameter(inputStream, "$this$readToByteArray");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] byteArray;
            try {
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // Only the count actually read is copied, since read may fill the buffer
                    // partly.
                    outputStream.write(buffer, 0, read);
                }
                byteArray = outputStream.toByteArray();
                Intrinsics.checkNotNullExpressionValue(byteArray, "outputStream.toByteArray()");
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(outputStream, error);
                }
            }
            kotlin.io.CloseableKt.closeFinally(outputStream, null);
            return byteArray;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so a checked IOException from read
            // escapes without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

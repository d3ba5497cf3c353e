// Stand-in for ExoPlayer 2.x Loader: runs a loadable on its own thread, hands the result or error back on the caller's looper and retries as the callback decides.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;

import java.io.IOException;

public final class Loader implements LoaderErrorThrower {
    private static final int ACTION_TYPE_RETRY = 0;
    private static final int ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT = 1;
    private static final int ACTION_TYPE_DONT_RETRY = 2;
    private static final int ACTION_TYPE_DONT_RETRY_FATAL = 3;

    public static final LoadErrorAction RETRY = createRetryAction(false, C.TIME_UNSET);
    public static final LoadErrorAction RETRY_RESET_ERROR_COUNT = createRetryAction(true, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(ACTION_TYPE_DONT_RETRY, C.TIME_UNSET);
    public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(ACTION_TYPE_DONT_RETRY_FATAL, C.TIME_UNSET);

    public interface Loadable {
        void load() throws IOException;

        default void cancelLoad() {
        }
    }

    public interface Callback<T extends Loadable> {
        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

        default void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        }

        LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
    }

    private final String threadName;
    private volatile boolean released;
    private IOException fatalError;

    public Loader(String threadName) {
        this.threadName = threadName;
    }

    public static LoadErrorAction createRetryAction(boolean resetErrorCount, long retryDelayMillis) {
        return new LoadErrorAction(resetErrorCount ? ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT : ACTION_TYPE_RETRY, retryDelayMillis);
    }

    /** Loads on a new thread; the callback runs on the looper of the calling thread. */
    public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, int defaultMinRetryCount) {
        fatalError = null;
        // ExoPlayer's loader requires a looper on the calling thread and throws without one; this
        // stub falls back to the main looper.
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // The minimum retry count is carried along but never read, so maybeThrowError reports only
        // fatal errors, not errors repeated past that count as ExoPlayer does.
        load(loadable, callback, handler, 1, defaultMinRetryCount);
        return SystemClock.elapsedRealtime();
    }

    private <T extends Loadable> void load(T loadable, Callback<T> callback, Handler handler, int errorCount, int minRetryCount) {
        long startMs = SystemClock.elapsedRealtime();
        new Thread(() -> {
            IOException error = null;
            try {
                loadable.load();
            } catch (IOException e) {
                error = e;
            } catch (RuntimeException e) {
                error = new IOException(e);
            }
            IOException loadError = error;
            handler.post(() -> {
                long nowMs = SystemClock.elapsedRealtime();
                if (released) {
                    callback.onLoadCanceled(loadable, nowMs, nowMs - startMs, true);
                } else if (loadError == null) {
                    callback.onLoadCompleted(loadable, nowMs, nowMs - startMs);
                } else {
                    LoadErrorAction action = callback.onLoadError(loadable, nowMs, nowMs - startMs, loadError, errorCount);
                    if (action.type == ACTION_TYPE_DONT_RETRY_FATAL) {
                        fatalError = loadError;
                    } else if (action.isRetry()) {
                        int nextErrorCount = action.type == ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT ? 1 : errorCount + 1;
                        long delayMs = action.retryDelayMillis != C.TIME_UNSET ? action.retryDelayMillis
                                : Math.min((errorCount - 1) * 1000L, 5000L);
                        handler.postDelayed(() -> load(loadable, callback, handler, nextErrorCount, minRetryCount), delayMs);
                    }
                }
            });
        }, threadName).start();
    }

    /**
     * Release only sets the flag: the running load's cancelLoad is never called, unlike ExoPlayer,
     * which cancels the current load.
     */
    public void release() {
        released = true;
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
    }

    public static final class LoadErrorAction {
        private final int type;
        private final long retryDelayMillis;

        private LoadErrorAction(int type, long retryDelayMillis) {
            this.type = type;
            this.retryDelayMillis = retryDelayMillis;
        }

        public boolean isRetry() {
            return type == ACTION_TYPE_RETRY || type == ACTION_TYPE_RETRY_AND_RESET_ERROR_COUNT;
        }
    }
}

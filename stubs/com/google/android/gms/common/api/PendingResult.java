// Stand-in for Google Play services' PendingResult: a result that arrives later and goes to the callback set on it.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    private R result;
    private ResultCallback<? super R> callback;

    public void setResultCallback(ResultCallback<? super R> callback) {
        this.callback = callback;
        if (result != null) {
            callback.onResult(result);
        }
    }

    /** Delivers the result to the callback, now or once one is set. */
    public void setResult(R result) {
        this.result = result;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

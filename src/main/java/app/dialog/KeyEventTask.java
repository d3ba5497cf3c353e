/*
 * Runs on the view's thread after KeyRepeatTask posts it from the timer thread, passing the key
 * code to handleKeyEventOnJsSide; one instance is posted per 200 ms tick.
 */
package app.dialog;

import tv.accedo.xdk.app.SparkSportWebView;

public final class KeyEventTask implements Runnable {

    public final SparkSportWebView.KeyRepeatTask task;
    public final int keyCode;

    @Override
    public final void run() {
            SparkSportWebView.KeyRepeatTask task = this.task;
            int keyCode = this.keyCode;
            int noKey = SparkSportWebView.NO_KEY;
            task.owner.handleKeyEventOnJsSide(keyCode);
    }

    public KeyEventTask(SparkSportWebView.KeyRepeatTask task, int keyCode) {
        this.task = task;
        this.keyCode = keyCode;
    }
}

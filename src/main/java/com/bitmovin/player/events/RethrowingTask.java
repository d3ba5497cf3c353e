/*
 * Rethrows a captured throwable on whichever thread runs it, such as the main thread after a
 * Handler post. It unwraps one level of cause, and through an unchecked generic cast it throws
 * checked exceptions without declaring them.
 */
package com.bitmovin.player.events;

public final class RethrowingTask implements Runnable {
    public final Throwable throwable;

    public RethrowingTask(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public final void run() {
        // If the throwable has a cause, that cause is thrown instead. For example, a
        // RuntimeException wrapping an IOException results in the IOException.
        Throwable cause = throwable.getCause();
        throw RethrowingTask.<RuntimeException>rethrow(cause == null ? throwable : cause);
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Classifies failures by walking the getCause() chain of a Throwable. getRootCause follows the
 * chain to its innermost cause, and anyCauseMatches tests each link, starting with the error
 * itself. The network and out-of-space checks are built on these two. Both walks stop if the chain
 * leads back to the original error.
 */
package com.bitmovin.player.errors;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.net.ConnectException;
import java.net.UnknownHostException;

public final class ExceptionUtil {

    /**
     * Gets the root of cause by looking at causes of the given error.
     * @param error Error.
     * @return Error's root of cause. It may be itself.
     */
    public static Throwable getRootCause(Throwable error) {
        // error must be non-null. An error without a cause is returned unchanged.
        Throwable cause = error;

        while (cause.getCause() != null) {
            cause = cause.getCause();
            // On a loop back to the starting error, the walk stops and the error itself is
            // returned.
            if (cause == error) {
                break;
            }
        }

        return cause;
    }

    /**
     * Checks if any of the causes of an error matches a condition.
     * @param error Error to be checked.
     * @param predicate Condition to check.
     * @return {@code true} if there's a match, {@code false} otherwise.
     */
    public static boolean anyCauseMatches(Throwable error, Predicate<? super Throwable> predicate) {
        Throwable cause = error;

        // The error itself is tested before any cause, so a matching top-level error returns true
        // at once.
        while (!predicate.test(cause)) {
            if (cause.getCause() == null) {
                return false;
            }
            cause = cause.getCause();
            if (cause == error) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if an error has any network-related causes.
     * @param error Error to be checked.
     * @return {@code true} if there's a network-related cause, {@code false} otherwise.
     */
    public static boolean hasNetworkCause(Throwable error) {
        // Example: an IOException wrapping a ConnectException returns true, because the second
        // link matches.
        return anyCauseMatches(error, ExceptionUtil::isNetworkException);
    }

    private static boolean isNetworkException(Throwable exception) {
        // instanceof also matches subclasses of these two types.
        return exception instanceof UnknownHostException || exception instanceof ConnectException;
    }

    /**
     * Checks if an error is an Out-of-Space error.
     * @param error Error to be checked.
     * @return {@code true} if the error is Out-of-Space, {@code false} otherwise.
     */
    public static boolean isOutOfSpace(Throwable error) {
        if (error == null) {
            return false;
        }

        // Only the innermost cause is checked for an errno; ErrnoExceptions further up the chain
        // are ignored.
        Throwable rootCause = getRootCause(error);
        if (rootCause instanceof ErrnoException) {
            return ((ErrnoException) rootCause).errno == OsConstants.ENOSPC;
        } else {
            // Text match on the top-level message only, not on the messages of its causes. Reached
            // only when the root cause is not an ErrnoException; an ErrnoException with a
            // different errno returns false without this check.
            return error.getMessage() != null && error.getMessage().contains("ENOSPC");
        }
    }

    /**
     * Single-method interface, so method references such as ExceptionUtil::isNetworkException can
     * be passed as conditions.
     */
    public interface Predicate<T> {
        boolean test(T t);
    }
}

/*
 * Pairs a listener callback with a flag saying whether it is dropped after its first run, and
 * compares such pairs by value. Equality and hash both cover the callback and the flag, so the
 * same callback registered once as one-time and once as permanent gives two distinct entries.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Simple container for storing listeners for events
 *
 * @param <E> The type of event the listener is listening to
 */
public final class ListenerWrapper<E extends BitmovinPlayerEvent> {

    private final Function1<E, Unit> action;

    /**
     * Flag if this subscription should be removed after execution of the listener,
     * used mainly for event emission in order to only have one-time listeners
     */
    private final boolean removeAfterExecution;

    /**
     * @param action                The listener function to be called when the event is emitted
     * @param removeAfterExecution  Flag if this listener should be removed after executing it once
     */
    public ListenerWrapper(Function1<? super E, Unit> action, boolean removeAfterExecution) {
        super();
        // The cast only narrows the declared input type: a function that accepts any supertype of
        // E also accepts E, so calling it with an E is sound.
        this.action = (Function1<E, Unit>) action;
        this.removeAfterExecution = removeAfterExecution;
    }

    // Applies the default value of removeAfterExecution when bit 2 of the mask is set
    public /* synthetic */ ListenerWrapper(Function1 action, boolean removeAfterExecution, int defaultMask, DefaultConstructorMarker marker) {
        // When the caller omits the flag, the listener is kept, because the default chosen here is
        // false.
        this(action, (defaultMask & 2) != 0 ? false : removeAfterExecution);
    }

    public final Function1<E, Unit> getAction() {
        return this.action;
    }

    public final boolean getRemoveAfterExecution() {
        return this.removeAfterExecution;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ListenerWrapper) {
                ListenerWrapper<?> listenerWrapper = (ListenerWrapper) obj;
                // Intrinsics.areEqual is a null-safe equals, so two wrappers with null actions
                // match; lambdas without their own equals only match the very same instance.
                if (Intrinsics.areEqual(this.action, listenerWrapper.action)) {
                    if (this.removeAfterExecution == listenerWrapper.removeAfterExecution) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Function1<E, Unit> function1 = this.action;
        // Computes 31 times the action hash plus 1 or 0 for the flag; an action hashing to 10 with
        // the flag set gives 311, and a null action counts as 0.
        int hashCode = (function1 != null ? function1.hashCode() : 0) * 31;
        boolean flag = this.removeAfterExecution;
        return hashCode + (flag ? 1 : 0);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("Subscription(action=");
        builder.append(this.action);
        builder.append(", removeAfterExecution=");
        builder.append(this.removeAfterExecution);
        builder.append(")");
        return builder.toString();
    }
}

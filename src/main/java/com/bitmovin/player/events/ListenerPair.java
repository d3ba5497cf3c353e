/*
 * Holds two listener lists for one event type, one for listeners registered inside the player and
 * one for those registered from outside, and compares pairs by the contents of both lists. The
 * lists are stored and returned by reference, so whoever builds a pair decides whether they can
 * change. The no-argument constructor fills both with Kotlin's shared empty list.
 */
package com.bitmovin.player.events;

import com.bitmovin.player.api.event.data.BitmovinPlayerEvent;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Simple container for two listener lists, where one list is used for internal event handling and
 * the other list is for listeners registered to this event from the outside (here called external)
 *
 * @property internal   The list of listeners registered from within the player implementation
 * @property external   The list of listeners registered from SDK implementers and therefore
 *                      outside of the player implementation
 */
public final class ListenerPair<E extends BitmovinPlayerEvent> {

    private final List<ListenerWrapper<E>> external;
    private final List<ListenerWrapper<E>> internal;

    public ListenerPair() {
        // Mask 3 sets bits 1 and 2, so both lists are replaced by the empty list and the null
        // arguments are never stored.
        this(null, null, 3, null);
    }

    public ListenerPair(List<ListenerWrapper<E>> internal, List<ListenerWrapper<E>> external) {
        this.internal = internal;
        this.external = external;
    }

    // Uses an empty list for each argument whose bit is set in the mask
    public /* synthetic */ ListenerPair(List internal, List external, int defaultMask, DefaultConstructorMarker marker) {
        // Bit 1 selects the internal list and bit 2 the external one; mask 2, for example, keeps
        // the given internal list and only defaults the external one.
        this(((defaultMask & 1) != 0 ? EmptyList.INSTANCE : internal), ((defaultMask & 2) != 0 ? EmptyList.INSTANCE : external));
    }

    public final List<ListenerWrapper<E>> getExternal() {
        return this.external;
    }

    public final List<ListenerWrapper<E>> getInternal() {
        return this.internal;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ListenerPair) {
                ListenerPair<?> listenerPair = (ListenerPair) obj;
                // Lists compare element by element, so two pairs holding equal wrappers in the
                // same order are equal even when they are different list objects.
                if (Intrinsics.areEqual(this.internal, listenerPair.internal) && Intrinsics.areEqual(this.external, listenerPair.external)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        List<ListenerWrapper<E>> list = this.internal;
        int externalHash = 0;
        // Computes the internal hash times 31 plus the external hash, with null counting as 0;
        // hashes 2 and 5 give 67.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        List<ListenerWrapper<E>> externalList = this.external;
        if (externalList != null) {
            externalHash = externalList.hashCode();
        }
        return hashCode + externalHash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("SubscriptionHolder(internal=");
        builder.append(this.internal);
        builder.append(", external=");
        builder.append(this.external);
        builder.append(")");
        return builder.toString();
    }
}

/*
 * Exception raised when a required attribute is absent. It keeps the attribute name, and equals,
 * hashCode and toString all use only that name. So two instances for the same attribute compare
 * equal, whatever their stack traces.
 */
package com.bitmovin.player.thumbnail.imp;

import kotlin.jvm.internal.Intrinsics;

public final class MissingAttributeException extends IllegalStateException {
    private final String attributeName;

    public MissingAttributeException(String attribute) {
        // The message is built once here, e.g. "Missing required attribute X" for attribute X.
        super("Missing required attribute " + attribute);

        attributeName = attribute;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MissingAttributeException) {
                MissingAttributeException other = (MissingAttributeException)o;
                if (Intrinsics.areEqual(attributeName, other.attributeName)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String result = attributeName;
        return result != null ? result.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MissingAttributeException(attribute=" + attributeName + ")";
    }
}

/*
 * Marks a Lifecycle that produces metadata events; it adds no members of its own.
 */
package com.bitmovin.player.metadata;

import com.bitmovin.player.lifecycle.Lifecycle;

public interface MetadataEventSource extends Lifecycle {
}

/*
 * Adds no members to Lifecycle; implementers are started and stopped only through it.
 */
package com.bitmovin.player.drm;

import com.bitmovin.player.lifecycle.Lifecycle;

public interface DrmEventSource extends Lifecycle {}

package com.bitmovin.player.analytics;

import com.bitmovin.player.lifecycle.Lifecycle;

/**
 * Interface for class handling analytics, especially impression tracking.
 *
 * Implemented interfaces should hold all the logic deciding
 * if and - when to perform impression calls.
 */
public interface SessionManager2 extends Lifecycle { }

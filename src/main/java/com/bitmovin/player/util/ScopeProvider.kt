package com.bitmovin.player.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Hands out the coroutine scopes and contexts that thumbnail loading and parsing run in.
 */
class ScopeProvider {
    val scope = Contexts

    object Contexts {
        val io: CoroutineContext
            get() = Dispatchers.IO
        val default: CoroutineContext
            get() = Dispatchers.Default
    }

    /** A scope on the main thread whose jobs fail independently of each other. */
    fun getCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun getDefaultCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}

package com.bitmovin.player.exoplayer

import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block of `runOnAppThread`: invokes [block] inside the coroutine it is started in.
 */
internal class RunOnAppThread<T>(private val block: () -> T) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T {
        return block()
    }
}

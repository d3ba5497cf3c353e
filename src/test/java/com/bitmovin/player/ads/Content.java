/*
 * Serves both TimeService and PlaybackService from one dynamic proxy handler. Status queries get
 * fixed answers: running, playing, not live and no time shift. The position and length come from
 * the mutable currentTime and the fixed duration. Any other method name is appended to calls and
 * returns null, so tests move the position by setting currentTime and check which commands the
 * code under test sent by reading calls.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.cast.remote.PlaybackService;
import com.bitmovin.player.cast.sync.TimeService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The content playback the ad classes pause, resume and time against: a running time service and
 * playback service with a position and duration, recording the calls it gets.
 */
final class Content implements InvocationHandler {
    double currentTime;
    final double duration;
    final List<String> calls = new ArrayList<>();

    Content(double duration) {
        this.duration = duration;
    }

    /**
     * Each call builds a new proxy, but every proxy shares this handler, so the time() and
     * playback() views report the same position and log into the same list.
     */
    Object service() {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TimeService.class, PlaybackService.class}, this);
    }

    TimeService time() {
        return (TimeService) service();
    }

    PlaybackService playback() {
        return (PlaybackService) service();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "isRunning":
            case "isPlaying":
                return true;
            case "isLive":
                return false;
            case "getDuration":
                return duration;
            case "getCurrentTime":
                return currentTime;
            case "getTimeShift":
                return 0.0;
            // Answered by proxy identity because a null from the default branch could not be
            // unboxed to the int of hashCode or the boolean of equals.
            case "hashCode":
                return System.identityHashCode(proxy);
            case "equals":
                return proxy == args[0];
            default:
                // Commands such as pause and play land here, kept in call order with duplicates.
                calls.add(method.getName());
                return null;
        }
    }
}

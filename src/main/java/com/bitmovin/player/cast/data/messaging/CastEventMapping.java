/*
 * Holds the event class registered for a remote event name and returns it through getEventClass.
 */
package com.bitmovin.player.cast.data.messaging;

public class CastEventMapping {
    private Class eventClass;

    public CastEventMapping(Class listenerClass, Class eventClass) {
        this.eventClass = eventClass;
    }

    public Class getEventClass() {
        return eventClass;
    }
}

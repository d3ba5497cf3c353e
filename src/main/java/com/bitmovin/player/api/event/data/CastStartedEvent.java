/*
 * Cast-started event carrying the device name, which is stored as given after the superclass
 * constructor runs.
 */
package com.bitmovin.player.api.event.data;

public class CastStartedEvent extends BitmovinPlayerEvent {

    private String deviceName;

    public CastStartedEvent(String deviceName)
	{
		super();
		this.deviceName = deviceName;
	}

    public String getDeviceName() {
        return deviceName;
    }
}

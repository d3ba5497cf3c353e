package com.bitmovin.player.json;

import com.bitmovin.player.config.RemoteControlConfiguration;

import i.d.d.m;
import i.d.d.n;
import i.d.d.o;
import i.d.d.r;
import i.d.d.v;
import i.d.d.w;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps receiverStylesheetUrl to its own field and every other top-level key to the custom receiver
 * configuration, so the JSON stays flat in both directions.
 */
public class RemoteControlConfigurationAdapter
        implements w<RemoteControlConfiguration>, n<RemoteControlConfiguration>
{

    @Override
    public RemoteControlConfiguration deserialize(o json, Type typeOfT,
            m context)
    {
        RemoteControlConfiguration remoteControlConfiguration = new RemoteControlConfiguration();

        r jsonObject = json.q();

        if (jsonObject.C("receiverStylesheetUrl"))
        {
            remoteControlConfiguration.setReceiverStylesheetUrl(
                    jsonObject.B("receiverStylesheetUrl").t()
            );
        }

        // every other key is passed on as custom receiver configuration
        HashMap<String, String> customConfiguration = new HashMap<String, String>();
        // Each value is read as a string, so only primitive values are expected under these keys.
        for (String key: jsonObject.a.keySet())
        {
            if (key.equals("receiverStylesheetUrl"))
            {
                continue;
            }

            customConfiguration.put(key, jsonObject.B(key).t());
        }

        // When no extra keys are present, the custom configuration is left unset instead of being
        // set to an empty map.
        if (customConfiguration.size() > 0)
        {
            remoteControlConfiguration.setCustomReceiverConfiguration(customConfiguration);
        }

        return remoteControlConfiguration;
    }

    @Override
    public o serialize(RemoteControlConfiguration src,
            Type typeOfSrc, v context)
    {
        r json = new r();

        if (src.getReceiverStylesheetUrl() != null)
        {
            json.a.put(
                    "receiverStylesheetUrl",
                    json.x(src.getReceiverStylesheetUrl())
            );
        }

        Map<String, String> customReceiverConfiguration =
                src.getCustomReceiverConfiguration();

        // With no custom configuration, only the stylesheet URL (if any) is written.
        if (customReceiverConfiguration == null)
        {
            return json;
        }

        // Custom entries are written at top level; a custom key named "receiverStylesheetUrl"
        // would clash with the real field.
        for (Map.Entry<String, String> customConfig :
                customReceiverConfiguration.entrySet())
        {
            json.w(
                    customConfig.getKey(),
                    customConfig.getValue()
            );
        }

        return json;
    }
}

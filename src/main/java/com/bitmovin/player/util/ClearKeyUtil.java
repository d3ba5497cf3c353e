package com.bitmovin.player.util;

import com.bitmovin.player.config.drm.ClearKeyConfigurationEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ClearKey entry as a JSON Web Key: key type "oct", the key as "k" and its id as "kid".
 */
public final class ClearKeyUtil {
    private ClearKeyUtil() {
    }

    /**
     * A missing key id is given as defaultKid.
     */
    public static JSONObject toJson(ClearKeyConfigurationEntry entry, String defaultKid) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("kty", "oct");
        json.put("k", entry.getKey());
        json.put("kid", entry.getKid() != null ? entry.getKid() : defaultKid);
        return json;
    }
}

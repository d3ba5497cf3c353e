package com.bitmovin.player.exoplayer.drm;

import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.ClearKeyConfigurationEntry;
import com.bitmovin.player.util.ClearKeyUtil;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers ClearKey licence requests locally with the keys of the configuration, as a JSON Web Key
 * set; a key without an id gets the first key id the request asks for.
 */
public class ClearKeyDrmCallback implements MediaDrmCallback {
    private final ClearKeyConfiguration configuration;

    public ClearKeyDrmCallback(ClearKeyConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        JSONArray requestedKids = new JSONObject(new String(request.getData(), StandardCharsets.UTF_8)).optJSONArray("kids");
        String defaultKid = requestedKids != null && requestedKids.length() > 0 ? requestedKids.getString(0) : null;
        JSONArray keys = new JSONArray();
        for (ClearKeyConfigurationEntry entry : configuration.getEntries()) {
            keys.put(ClearKeyUtil.toJson(entry, defaultKid));
        }
        return new JSONObject().put("keys", keys).put("type", "temporary").toString().getBytes(StandardCharsets.UTF_8);
    }
}

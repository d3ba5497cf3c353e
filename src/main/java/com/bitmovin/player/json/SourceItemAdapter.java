/*
 * Converts SourceItem and OfflineSourceItem objects to and from the player's JSON source format.
 * Deserializing takes the media source from the first of "dash", "hls", "smooth" or "progressive"
 * found. When the requested type is OfflineSourceItem, it builds the item through
 * createOfflineItem with the offline fields; otherwise it builds a plain SourceItem. It then
 * applies poster, title, description, VR, thumbnail, metadata and Widevine DRM settings.
 * Serializing writes the same keys, uses buildDrmJson for DRM, and for offline items adds the
 * drm_key, cache_dir, state_file and restrict_to_offline fields that the read helpers parse back.
 */
package com.bitmovin.player.json;

import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.WidevineConfiguration;
import com.bitmovin.player.config.media.AdaptiveSource;
import com.bitmovin.player.config.media.DASHSource;
import com.bitmovin.player.config.media.HLSSource;
import com.bitmovin.player.config.media.MediaSource;
import com.bitmovin.player.config.media.ProgressiveSource;
import com.bitmovin.player.config.media.SmoothSource;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.config.vr.VRContentType;
import com.bitmovin.player.offline.OfflineSourceItem;

import com.google.android.exoplayer2.C;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceItemAdapter implements JsonSerializer<SourceItem>, JsonDeserializer<SourceItem>
{

    @Override
    public SourceItem deserialize(JsonElement json, Type type,
            JsonDeserializationContext context)
    {
        JsonObject jsonObject = json.getAsJsonObject();

        SourceItem sourceItem;

        // The keys are checked in a fixed order, so JSON holding both "dash" and "hls" yields only
        // a DASH source and the other URL is ignored.
        if (jsonObject.has("dash"))
        {
            DASHSource dashSource = new DASHSource(jsonObject.getAsJsonPrimitive("dash").getAsString());
            // type.equals matches only the exact Type OfflineSourceItem; a request for SourceItem
            // or any other type builds a plain item.
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, dashSource);
            } else
            {
                sourceItem = new SourceItem(dashSource);
            }
        } else if (jsonObject.has("hls"))
        {
            HLSSource hlsSource = new HLSSource(jsonObject.getAsJsonPrimitive("hls").getAsString());
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, hlsSource);
            } else
            {
                sourceItem = new SourceItem(hlsSource);
            }
        } else if (jsonObject.has("smooth"))
        {
            SmoothSource smoothSource = new SmoothSource(jsonObject.getAsJsonPrimitive("smooth").getAsString());
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, smoothSource);
            } else
            {
                sourceItem = new SourceItem(smoothSource);
            }
        } else if (jsonObject.has("progressive"))
        {
            JsonElement progressiveJson = jsonObject.get("progressive");
            List<ProgressiveSource> progressiveSources = new ArrayList<>();

            // "progressive" takes either an array of objects, each with a "url" primitive, or a
            // single URL string. For example, [{"url":"a.mp4"},{"url":"b.mp4"}] gives two sources
            // in array order.
            if (progressiveJson instanceof JsonArray)
            {
                for (JsonElement progressiveItem : progressiveJson.getAsJsonArray())
                {
                    progressiveSources.add(new ProgressiveSource(progressiveItem.getAsJsonObject().getAsJsonPrimitive("url").getAsString()));
                }
            } else
            {
                progressiveSources.add(
                        new ProgressiveSource(progressiveJson.getAsJsonPrimitive().getAsString()));
            }

            if (type.equals(OfflineSourceItem.class))
            {
                // The list is handed to the varargs helper as an array; there, one entry becomes a
                // single progressive source and any other count becomes a list.
                sourceItem = createOfflineItem(context, jsonObject, progressiveSources.toArray(new ProgressiveSource[progressiveSources.size()]));
            }
            else
            {
                sourceItem = new SourceItem(progressiveSources);
            }
        } else
        {
            // JSON with none of the four source keys is rejected, which guarantees that sourceItem
            // is set for every step below.
            throw new JsonParseException("No source is provided");
        }

        if (jsonObject.has("poster"))
        {
            sourceItem.setPosterSource(jsonObject.getAsJsonPrimitive("poster").getAsString());
        }

        if (jsonObject.has("options"))
        {
            JsonObject options =jsonObject.getAsJsonObject("options");
            // persistentPoster is read only inside "options"; when it is absent, the item's poster
            // flag is left untouched.
            if (options.has("persistentPoster"))
            {
                sourceItem.setPersistentPoster(options.getAsJsonPrimitive("persistentPoster").getAsBoolean());
            }
        }

        if (jsonObject.has("title"))
        {
            sourceItem.setTitle(jsonObject.getAsJsonPrimitive("title").getAsString());
        }

        if (jsonObject.has("description"))
        {
            sourceItem.setDescription(jsonObject.getAsJsonPrimitive("description").getAsString());
        }

        if (jsonObject.has("vr"))
        {
            JsonElement vrConfiguration = jsonObject.get("vr");
            VRConfiguration vr = (VRConfiguration)((JsonDeserializationContext) context).deserialize(vrConfiguration, VRConfiguration.class);
            // A VR block that reads as null is skipped, so setVrConfiguration never receives null
            // here.
            if (vr != null)
            {
                sourceItem.setVrConfiguration(
                        vr
                );
            }
        }

        if (jsonObject.has("thumbnailTrack"))
        {
            JsonElement thumbnailTrack = jsonObject.get("thumbnailTrack");
            // Unlike "vr", the thumbnail track is set even when the context returns null for it.
            sourceItem.setThumbnailTrack((ThumbnailTrack)((JsonDeserializationContext) context).deserialize(thumbnailTrack, ThumbnailTrack.class));
        }

        if (jsonObject.has("metadata"))
        {
            HashMap<String, String> metaData = new HashMap<>();
            JsonObject metaJson = jsonObject.get("metadata").getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry :
                    metaJson.entrySet()) {
                // Metadata values go through getAsString, so a number such as 5 is stored as "5",
                // and an object value makes this throw.
                metaData.put(entry.getKey(), entry.getValue().getAsString());
            }
            sourceItem.setMetadata(metaData);
        }

        if (jsonObject.has("drm"))
        {
            JsonObject drmJson = jsonObject.getAsJsonObject("drm");

            // Only the "widevine" entry is read; other entries under "drm", such as the
            // "playready" key that buildDrmJson can write, are not read here.
            if (drmJson.has("widevine")) {
                JsonObject widevineJson = drmJson.getAsJsonObject("widevine");

                // LA_URL must be present, because getAsJsonPrimitive returns null for a missing
                // key and the chained getAsString then throws.
                String licenseServerUrl =
                        widevineJson.getAsJsonPrimitive("LA_URL").getAsString();
                DRMConfiguration drmConfig = new WidevineConfiguration(
                        licenseServerUrl
                );

                if (widevineJson.has("headers"))
                {
                    // Headers arrive as an array of objects with "name" and "value" keys, the same
                    // shape that buildDrmJson writes.
                    drmConfig.setHttpHeaders(parseHeaders(widevineJson));
                }

                sourceItem.addDRMConfiguration(
                        drmConfig
                );
            }
        }

        return sourceItem;
    }

    @Override
    public JsonElement serialize(SourceItem src,
            Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject json = new JsonObject();

        // At most one source key is written, chosen by the item's type. A null URL leaves that key
        // out, and any type outside the four cases writes no source at all.
        switch (src.getType())
        {
            case DASH:
                String dashSourceUrl = src.getDashSource().getUrl();
                if (dashSourceUrl != null) {
                    json.addProperty("dash", dashSourceUrl);
                }
                break;
            case HLS:
                String hlsSourceUrl = src.getHlsSource().getUrl();
                if (hlsSourceUrl != null) {
                    json.addProperty("hls", hlsSourceUrl);
                }
                break;
            case SMOOTH:
                String smoothSourceUrl = src.getSmoothSource().getUrl();
                if (smoothSourceUrl != null) {
                    json.addProperty("smooth", smoothSourceUrl);
                }
                break;
            case PROGRESSIVE:
                List<ProgressiveSource> progressiveSources = src.getProgressiveSources();
                // Several progressive sources become an array of {"url": ...} objects, while
                // exactly one becomes a plain string; these are the two shapes the deserializer
                // accepts. An empty list writes nothing.
                if (progressiveSources.size() > 1)
                {
                    JsonArray progressiveJson = new JsonArray();
                    for (MediaSource progressiveSource : progressiveSources)
                    {
                        JsonObject progressiveSourceObject = new JsonObject();
                        progressiveSourceObject.addProperty(
                                "url",
                                progressiveSource.getUrl()
                        );
                        progressiveJson.add(progressiveSourceObject);
                    }
                    json.add("progressive", progressiveJson);
                } else if (progressiveSources.size() == 1)
                {
                    json.addProperty("progressive", progressiveSources.get(0).getUrl());
                }

                break;
            default:
                break;
        }

        // "options" with persistentPoster is written only together with a poster URL, so without a
        // poster the flag is not stored.
        if (src.getPosterSource() != null && src.getPosterSource().getUrl() != null)
        {
            json.addProperty("poster", src.getPosterSource().getUrl());
            JsonObject options = new JsonObject();
            options.addProperty("persistentPoster", src.isPosterPersistent());
            json.add("options", options);
        }

        if (src.getTitle() != null)
        {
            json.addProperty("title", src.getTitle());
        }

        if (src.getDescription() != null)
        {
            json.addProperty("description", src.getDescription());
        }

        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if (thumbnailTrack != null) {
            // This and the later context calls swap a null result for JsonNull, so the key is
            // still written.
            JsonElement thumbnailTrackJson = ((JsonSerializationContext)context).serialize(thumbnailTrack);
            if (thumbnailTrackJson == null) {
              thumbnailTrackJson = JsonNull.INSTANCE;
            }
            json.add("thumbnailTrack", thumbnailTrackJson);
        }

        List<DRMConfiguration> drmConfigurations = src.getDrmConfigurations();
        // Only a non-empty DRM list adds "drm", yet it can still end up as an empty object when
        // buildDrmJson skips every entry.
        if (drmConfigurations.size() > 0)
        {
            JsonElement drmJson = buildDrmJson(drmConfigurations);
            if (drmJson == null) {
              drmJson = JsonNull.INSTANCE;
            }
            json.add("drm", drmJson);
        }

        // VR settings whose content type is NONE are not written at all.
        if (src.getVrConfiguration() != null && src.getVrConfiguration().getVrContentType() != VRContentType.NONE)
        {
            VRConfiguration vrConfiguration = src.getVrConfiguration();
            JsonElement vrConfigurationJson = ((JsonSerializationContext)context).serialize(vrConfiguration);
            if (vrConfigurationJson == null) {
              vrConfigurationJson = JsonNull.INSTANCE;
            }
            json.add("vr", vrConfigurationJson);
        }

        if (src.getMetadata() != null)
        {
            Map<String, String> metaData = src.getMetadata();
            JsonElement metaDataJson = ((JsonSerializationContext)context).serialize(metaData);
            if (metaDataJson == null) {
              metaDataJson = JsonNull.INSTANCE;
            }
            json.add("metadata", metaDataJson);
        }

        // Offline items add four keys, each serialized through the context; readDrmKey,
        // readCacheDir, readStateFile and readRestrictToOffline read them back under the same
        // names.
        if (src instanceof OfflineSourceItem)
        {
            OfflineSourceItem offlineSourceItem = (OfflineSourceItem)src;
            byte[] drmKey = offlineSourceItem.getDrmId();
            File cacheDir = offlineSourceItem.getCacheDirectory();
            File stateFile = offlineSourceItem.getTrackStateFile();
            boolean restrictToOffline = offlineSourceItem.isRestrictToOffline();

            JsonSerializationContext innerContext = (JsonSerializationContext) context;

            JsonElement drmKeyJson = innerContext.serialize(drmKey);
            if (drmKeyJson == null) {
              drmKeyJson = JsonNull.INSTANCE;
            }
            json.add("drm_key", drmKeyJson);

            JsonElement cacheDirJson = innerContext.serialize(cacheDir);
            if (cacheDirJson == null) {
              cacheDirJson = JsonNull.INSTANCE;
            }
            json.add("cache_dir", cacheDirJson);

            JsonElement stateFileJson = innerContext.serialize(stateFile);
            if (stateFileJson == null) {
              stateFileJson = JsonNull.INSTANCE;
            }
            json.add("state_file", stateFileJson);

            JsonElement restrictToOfflineJson = innerContext.serialize(restrictToOffline);
            if (restrictToOfflineJson == null) {
              restrictToOfflineJson = JsonNull.INSTANCE;
            }
            json.add("restrict_to_offline", restrictToOfflineJson);
        }

        return json;
    }

    /**
     * Collects DRM configurations into one object keyed by technology, "widevine" or "playready",
     * with each value holding LA_URL and an optional headers array.
     */
    private JsonObject buildDrmJson(List<DRMConfiguration> drmConfigurations)
    {
        JsonObject drmJson = new JsonObject();
        for (DRMConfiguration drmConfig: drmConfigurations) {
            String drmTech = null;
            // UUIDs are compared with ==, so a match needs the very same UUID object as
            // WidevineConfiguration.UUID or C.PLAYREADY_UUID, not just an equal value.
            if (drmConfig.getUuid() == WidevineConfiguration.UUID) {
                drmTech = "widevine";
            }
            // The two checks are independent, and a UUID that matches neither leaves drmTech null.
            if (drmConfig.getUuid() == C.PLAYREADY_UUID) {
                drmTech = "playready";
            }

            // Configurations of unknown technology or without a license URL are dropped. Two
            // configurations of the same technology share one key, so the later one replaces the
            // earlier.
            if (drmTech == null || drmConfig.getLicenseUrl() == null) {
                continue;
            }

            JsonObject drmContent = new JsonObject();
            drmContent.addProperty("LA_URL", drmConfig.getLicenseUrl());

            // A null or empty header map writes no "headers" key.
            if (drmConfig.getHttpHeaders() != null && drmConfig.getHttpHeaders().size() > 0) {
                JsonArray headersJson = new JsonArray();

                for (Map.Entry<String, String> header: drmConfig.getHttpHeaders().entrySet()) {
                    JsonObject headerJson = new JsonObject();
                    headerJson.addProperty("name", header.getKey());
                    headerJson.addProperty("value", header.getValue());
                    headersJson.add(headerJson);
                }

                drmContent.add("headers", headersJson);
            }

            drmJson.add(drmTech, drmContent);
        }

        return drmJson;
    }

    /**
     * Reads the "headers" array of a DRM entry into a name-to-value map; the cast requires
     * "headers" to be a JSON array.
     */
    private HashMap<String, String> parseHeaders(JsonObject jsonObject)
    {

        JsonArray jHeaders = (JsonArray)jsonObject.get("headers");
        HashMap<String, String> headers = new HashMap<>();

        for (JsonElement jHeaderElement: jHeaders)
        {
            JsonObject jHeader = jHeaderElement.getAsJsonObject();
            String name = jHeader.has("name") && !jHeader.get("name").isJsonNull()
                    ? jHeader.get("name").getAsString() : null;
            String value = jHeader.has("value") && !jHeader.get("value").isJsonNull()
                    ? jHeader.get("value").getAsString() : null;

            // Entries with a missing or empty name, or with a null value, are skipped, so
            // {"name":"","value":"x"} adds nothing. A repeated name keeps its last value.
            if (name == null || name.isEmpty() || value == null)
            {
                continue;
            }

            headers.put(name, value);
        }

        return headers;
    }

    /**
     * Builds an OfflineSourceItem from media sources that are already parsed, plus the offline
     * fields read from the same JSON object.
     */
    private static OfflineSourceItem createOfflineItem(JsonDeserializationContext context, JsonObject jsonObject,
            MediaSource... sources)
    {
        byte[] drmId = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        OfflineSourceItem sourceItem;
        // A single source goes to the AdaptiveSource or ProgressiveSource constructor according to
        // its class, and any other kind throws IllegalArgumentException.
        if (sources.length == 1)
        {
            if (sources[0] instanceof AdaptiveSource)
            {
                sourceItem = new OfflineSourceItem(
                        ((AdaptiveSource) sources[0]), drmId, cacheDir, stateFile, restrictToOffline
                );
            } else if (sources[0] instanceof ProgressiveSource)
            {
                sourceItem = new OfflineSourceItem(
                        ((ProgressiveSource) sources[0]), drmId, cacheDir, stateFile, restrictToOffline
                );
            }
            else
            {
                throw new IllegalArgumentException("Not supported SourceType");
            }
        } else
        {
            // Only the progressive branch passes a count other than one, and an empty progressive
            // array also lands here as an empty list.
            sourceItem = new OfflineSourceItem(
                    toProgressiveSources(sources), drmId, cacheDir, stateFile, restrictToOffline
            );
        }
        return sourceItem;
    }

    /**
     * This reader and readStateFile and readDrmKey return null when their key is absent; otherwise
     * they use the context's adapter for File or byte[].
     */
    private static File readCacheDir(JsonDeserializationContext context, JsonObject jsonObject)
    {
        File cacheDir = null;
        if (jsonObject.has("cache_dir"))
        {
            JsonElement cacheDirElement = jsonObject.get("cache_dir");
            cacheDir = (File) ((JsonDeserializationContext) context).deserialize(cacheDirElement, File.class);
        }
        return cacheDir;
    }

    private static List<ProgressiveSource> toProgressiveSources(MediaSource[] items)
    {
        List<ProgressiveSource> sources = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Each element is cast to ProgressiveSource, so a non-progressive element throws
            // ClassCastException.
            sources.add((ProgressiveSource) items[i]);
        }
        return sources;
    }

    private static boolean readRestrictToOffline(JsonObject jsonObject) {
        // A missing "restrict_to_offline" key means false.
        boolean restrictToOffline = false;
        if (jsonObject.has("restrict_to_offline")) {
            restrictToOffline = jsonObject.getAsJsonPrimitive("restrict_to_offline").getAsBoolean();
        }
        return restrictToOffline;
    }

    private static byte[] readDrmKey(JsonDeserializationContext context, JsonObject jsonObject) {
        byte[] drmId = null;
        if (jsonObject.has("drm_key")) {
            JsonElement drmKeyElement = jsonObject.get("drm_key");
            drmId = (byte[]) ((JsonDeserializationContext) context).deserialize(drmKeyElement,
                    byte[].class);
        }
        return drmId;
    }

    private static File readStateFile(JsonDeserializationContext context, JsonObject jsonObject) {
        File stateFile = null;
        if (jsonObject.has("state_file")) {
            JsonElement stateFileElement = jsonObject.get("state_file");
            stateFile = (File) ((JsonDeserializationContext) context).deserialize(
                    stateFileElement, File.class
            );
        }
        return stateFile;
    }
}

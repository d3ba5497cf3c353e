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
import com.bitmovin.player.offline.OfflineStorage;

import i.d.a.b.c0;
import i.d.d.l_2;
import i.d.d.m;
import i.d.d.n;
import i.d.d.o;
import i.d.d.q;
import i.d.d.r;
import i.d.d.s;
import i.d.d.v;
import i.d.d.w;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps SourceItem to a flat JSON object keyed by the source kind, with offline-only fields added
 * when the item or target type is OfflineSourceItem.
 */
public class SourceItemAdapter implements w<SourceItem>, n<SourceItem>
{

    @Override
    public SourceItem deserialize(o json, Type type,
            m context)
    {
        r jsonObject = json.q();

        SourceItem sourceItem;

        // Source keys are checked in the order dash, hls, smooth, progressive; only the first one
        // present is used, and the rest are ignored.
        if (jsonObject.C("dash"))
        {
            DASHSource dashSource = new DASHSource(jsonObject.B("dash").t());
            // The exact target type decides the result: only OfflineSourceItem yields an offline
            // item. Subclasses are not matched.
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, dashSource);
            } else
            {
                sourceItem = new SourceItem(dashSource);
            }
        } else if (jsonObject.C("hls"))
        {
            HLSSource hlsSource = new HLSSource(jsonObject.B("hls").t());
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, hlsSource);
            } else
            {
                sourceItem = new SourceItem(hlsSource);
            }
        } else if (jsonObject.C("smooth"))
        {
            SmoothSource smoothSource = new SmoothSource(jsonObject.B("smooth").t());
            if (type.equals(OfflineSourceItem.class))
            {
                sourceItem = createOfflineItem(context, jsonObject, smoothSource);
            } else
            {
                sourceItem = new SourceItem(smoothSource);
            }
        } else if (jsonObject.C("progressive"))
        {
            o progressiveJson = jsonObject.z("progressive");
            List<ProgressiveSource> progressiveSources = new ArrayList<>();

            // "progressive" is either an array of objects, each with a "url", or a single URL
            // string. serialize writes an array only when there is more than one source.
            if (progressiveJson instanceof l_2)
            {
                for (o progressiveItem : progressiveJson.l())
                {
                    progressiveSources.add(new ProgressiveSource(progressiveItem.q().B("url").t()));
                }
            } else
            {
                progressiveSources.add(
                        new ProgressiveSource(progressiveJson.s().t()));
            }

            if (type.equals(OfflineSourceItem.class))
            {
                // A single progressive source goes through the single-source path in
                // createOfflineItem; two or more go through the list path.
                sourceItem = createOfflineItem(context, jsonObject, progressiveSources.toArray(new ProgressiveSource[progressiveSources.size()]));
            }
            else
            {
                sourceItem = new SourceItem(progressiveSources);
            }
        } else
        {
            // Reached when none of the four source keys is present.
            throw new s("No source is provided");
        }

        if (jsonObject.C("poster"))
        {
            sourceItem.setPosterSource(jsonObject.B("poster").t());
        }

        if (jsonObject.C("options"))
        {
            // Only persistentPoster is read from options; other option keys are ignored.
            r options =jsonObject.A("options");
            if (options.C("persistentPoster"))
            {
                sourceItem.setPersistentPoster(options.B("persistentPoster").a());
            }
        }

        if (jsonObject.C("title"))
        {
            sourceItem.setTitle(jsonObject.B("title").t());
        }

        if (jsonObject.C("description"))
        {
            sourceItem.setDescription(jsonObject.B("description").t());
        }

        if (jsonObject.C("vr"))
        {
            o vrConfiguration = jsonObject.z("vr");
            VRConfiguration vr = (VRConfiguration)((i.d.d.d0.z.m.b) context).a(vrConfiguration, VRConfiguration.class);
            // A JSON null under "vr" leaves the item's VR configuration unchanged.
            if (vr != null)
            {
                sourceItem.setVrConfiguration(
                        vr
                );
            }
        }

        if (jsonObject.C("thumbnailTrack"))
        {
            o thumbnailTrack = jsonObject.z("thumbnailTrack");
            sourceItem.setThumbnailTrack((ThumbnailTrack)((i.d.d.d0.z.m.b) context).a(thumbnailTrack, ThumbnailTrack.class));
        }

        if (jsonObject.C("metadata"))
        {
            HashMap<String, String> metaData = new HashMap<>();
            r metaJson = jsonObject.z("metadata").q();
            // Each metadata value is read as a string, so nested objects or arrays under metadata
            // are not expected.
            for (Map.Entry<String, o> entry :
                    metaJson.y()) {
                metaData.put(entry.getKey(), entry.getValue().t());
            }
            sourceItem.setMetadata(metaData);
        }

        if (jsonObject.C("drm"))
        {
            r drmJson = jsonObject.A("drm");

            // Only Widevine is read back, even though buildDrmJson can also write a "playready"
            // entry, so that entry is dropped on a round trip.
            if (drmJson.C("widevine")) {
                r widevineJson = drmJson.A("widevine");

                // "LA_URL" is required inside "widevine"; it is read with no presence check.
                String licenseServerUrl =
                        widevineJson.B("LA_URL").t();
                DRMConfiguration drmConfig = new WidevineConfiguration(
                        licenseServerUrl
                );

                if (widevineJson.C("headers"))
                {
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
    public o serialize(SourceItem src,
            Type typeOfSrc, v context)
    {
        r json = new r();

        switch (src.getType())
        {
            // A source with a null URL writes no source key, and deserializing that JSON then
            // fails with "No source is provided".
            case DASH:
                String dashSourceUrl = src.getDashSource().getUrl();
                if (dashSourceUrl != null) {
                    json.a.put("dash", json.x(dashSourceUrl));
                }
                break;
            case HLS:
                String hlsSourceUrl = src.getHlsSource().getUrl();
                if (hlsSourceUrl != null) {
                    json.a.put("hls", json.x(hlsSourceUrl));
                }
                break;
            case SMOOTH:
                String smoothSourceUrl = src.getSmoothSource().getUrl();
                if (smoothSourceUrl != null) {
                    json.a.put("smooth", json.x(smoothSourceUrl));
                }
                break;
            case PROGRESSIVE:
                List<ProgressiveSource> progressiveSources = src.getProgressiveSources();
                // Two or more sources are written as an array of {"url"} objects, one as a plain
                // string, and none writes nothing.
                if (progressiveSources.size() > 1)
                {
                    l_2 progressiveJson = new l_2();
                    for (MediaSource progressiveSource : progressiveSources)
                    {
                        r progressiveSourceObject = new r();
                        progressiveSourceObject.a.put(
                                "url",
                                progressiveSourceObject.x(progressiveSource.getUrl())
                        );
                        progressiveJson.f.add(progressiveSourceObject);
                    }
                    json.a.put("progressive", progressiveJson);
                } else if (progressiveSources.size() == 1)
                {
                    json.a.put("progressive", json.x(progressiveSources.get(0).getUrl()));
                }

                break;
            default:
                break;
        }

        // "options" is written only together with a poster, which matches deserialize reading
        // persistentPoster from options.
        if (src.getPosterSource() != null && src.getPosterSource().getUrl() != null)
        {
            json.a.put("poster", json.x(src.getPosterSource().getUrl()));
            r options = new r();
            options.a.put("persistentPoster", options.x(src.isPosterPersistent()));
            json.a.put("options", options);
        }

        if (src.getTitle() != null)
        {
            json.a.put("title", json.x(src.getTitle()));
        }

        if (src.getDescription() != null)
        {
            json.a.put("description", json.x(src.getDescription()));
        }

        ThumbnailTrack thumbnailTrack = src.getThumbnailTrack();
        if (thumbnailTrack != null) {
            o thumbnailTrackJson = ((i.d.d.d0.z.m.b)context).this$0.c.k(thumbnailTrack);
            // A null result from the converter is stored as JSON null rather than left out.
            if (thumbnailTrackJson == null) {
              thumbnailTrackJson = q.a;
            }
            json.a.put("thumbnailTrack", thumbnailTrackJson);
        }

        List<DRMConfiguration> drmConfigurations = src.getDrmConfigurations();
        if (drmConfigurations.size() > 0)
        {
            o drmJson = buildDrmJson(drmConfigurations);
            if (drmJson == null) {
              drmJson = q.a;
            }
            json.a.put("drm", drmJson);
        }

        // A VR configuration of type NONE is left out, as if there were none.
        if (src.getVrConfiguration() != null && src.getVrConfiguration().getVrContentType() != VRContentType.NONE)
        {
            VRConfiguration vrConfiguration = src.getVrConfiguration();
            o vrConfigurationJson = ((i.d.d.d0.z.m.b)context).b(vrConfiguration);
            if (vrConfigurationJson == null) {
              vrConfigurationJson = q.a;
            }
            json.a.put("vr", vrConfigurationJson);
        }

        if (src.getMetadata() != null)
        {
            Map<String, String> metaData = src.getMetadata();
            o metaDataJson = ((i.d.d.d0.z.m.b)context).b(metaData);
            if (metaDataJson == null) {
              metaDataJson = q.a;
            }
            json.a.put("metadata", metaDataJson);
        }

        // These four keys are what createOfflineItem reads back when the target type is
        // OfflineSourceItem.
        if (src instanceof OfflineSourceItem)
        {
            OfflineSourceItem offlineSourceItem = (OfflineSourceItem)src;
            byte[] drmKey = offlineSourceItem.getDrmId();
            File cacheDir = OfflineStorage.getCacheDir(offlineSourceItem);
            File stateFile = OfflineStorage.getStateFile(offlineSourceItem);
            boolean restrictToOffline = offlineSourceItem.isRestrictToOffline();

            i.d.d.d0.z.m.b innerContext = (i.d.d.d0.z.m.b) context;

            o drmKeyJson = innerContext.b(drmKey);
            if (drmKeyJson == null) {
              drmKeyJson = q.a;
            }
            json.a.put("drm_key", drmKeyJson);

            o cacheDirJson = innerContext.b(cacheDir);
            if (cacheDirJson == null) {
              cacheDirJson = q.a;
            }
            json.a.put("cache_dir", cacheDirJson);

            o stateFileJson = innerContext.b(stateFile);
            if (stateFileJson == null) {
              stateFileJson = q.a;
            }
            json.a.put("state_file", stateFileJson);

            o restrictToOfflineJson = innerContext.b(restrictToOffline);
            if (restrictToOfflineJson == null) {
              restrictToOfflineJson = q.a;
            }
            json.a.put("restrict_to_offline", restrictToOfflineJson);
        }

        return json;
    }

    /**
     * Builds one entry per DRM system, keyed by "widevine" or "playready"; a later configuration
     * of the same system replaces an earlier one.
     */
    private r buildDrmJson(List<DRMConfiguration> drmConfigurations)
    {
        r drmJson = new r();
        for (DRMConfiguration drmConfig: drmConfigurations) {
            String drmTech = null;
            // UUIDs are compared with ==, so a match needs the very same UUID object as
            // WidevineConfiguration.UUID or c0.e, not just an equal value.
            if (drmConfig.getUuid() == WidevineConfiguration.UUID) {
                drmTech = "widevine";
            }
            if (drmConfig.getUuid() == c0.e) {
                drmTech = "playready";
            }

            // Configurations of another system, or with no license URL, are skipped.
            if (drmTech == null || drmConfig.getLicenseUrl() == null) {
                continue;
            }

            r drmContent = new r();
            drmContent.a.put("LA_URL", drmContent.x(drmConfig.getLicenseUrl()));

            // Headers are written as an array of {"name","value"} objects, the same form
            // parseHeaders reads.
            if (drmConfig.getHttpHeaders() != null && drmConfig.getHttpHeaders().size() > 0) {
                l_2 headersJson = new l_2();

                for (Map.Entry<String, String> header: drmConfig.getHttpHeaders().entrySet()) {
                    r headerJson = new r();
                    headerJson.a.put("name", headerJson.x(header.getKey()));
                    headerJson.a.put("value", headerJson.x(header.getValue()));
                    headersJson.f.add(headerJson);
                }

                drmContent.a.put("headers", headersJson);
            }

            drmJson.a.put(drmTech, drmContent);
        }

        return drmJson;
    }

    /**
     * Expects "headers" to be an array; a non-array value fails the cast.
     */
    private HashMap<String, String> parseHeaders(r jsonObject)
    {

        l_2 jHeaders = (l_2)jsonObject.z("headers");
        HashMap<String, String> headers = new HashMap<>();

        for (o jHeaderElement: jHeaders)
        {
            r jHeader = jHeaderElement.q();
            String name = jHeader.B("name").t();
            String value = jHeader.B("value").t();

            // Entries with a missing or empty name, or a missing value, are skipped; a repeated
            // name keeps the last value.
            if (name == null || name.isEmpty() || value == null)
            {
                continue;
            }

            headers.put(name, value);
        }

        return headers;
    }

    /**
     * Offline fields that are absent are passed on as null, or false for restrictToOffline.
     */
    private static OfflineSourceItem createOfflineItem(m context, r jsonObject,
            MediaSource... sources)
    {
        byte[] drmId = readDrmKey(context, jsonObject);
        File cacheDir = readCacheDir(context, jsonObject);
        File stateFile = readStateFile(context, jsonObject);
        boolean restrictToOffline = readRestrictToOffline(jsonObject);

        OfflineSourceItem sourceItem;
        // One source may be adaptive or progressive; several are always treated as progressive,
        // and the cast fails for any other kind.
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
            sourceItem = new OfflineSourceItem(
                    toProgressiveSources(sources), drmId, cacheDir, stateFile, restrictToOffline
            );
        }
        return sourceItem;
    }

    private static File readCacheDir(m context, r jsonObject)
    {
        File cacheDir = null;
        if (jsonObject.C("cache_dir"))
        {
            o cacheDirElement = jsonObject.z("cache_dir");
            cacheDir = (File) ((i.d.d.d0.z.m.b) context).a(cacheDirElement, File.class);
        }
        return cacheDir;
    }

    /**
     * Every element must be a ProgressiveSource, or the cast throws ClassCastException.
     */
    private static List<ProgressiveSource> toProgressiveSources(MediaSource[] items)
    {
        List<ProgressiveSource> sources = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            sources.add((ProgressiveSource) items[i]);
        }
        return sources;
    }

    private static boolean readRestrictToOffline(r jsonObject) {
        boolean restrictToOffline = false;
        if (jsonObject.C("restrict_to_offline")) {
            restrictToOffline = jsonObject.B("restrict_to_offline").a();
        }
        return restrictToOffline;
    }

    private static byte[] readDrmKey(m context, r jsonObject) {
        byte[] drmId = null;
        if (jsonObject.C("drm_key")) {
            o drmKeyElement = jsonObject.z("drm_key");
            drmId = (byte[]) ((i.d.d.d0.z.m.b) context).a(drmKeyElement,
                    byte[].class);
        }
        return drmId;
    }

    private static File readStateFile(m context, r jsonObject) {
        File stateFile = null;
        if (jsonObject.C("state_file")) {
            o stateFileElement = jsonObject.z("state_file");
            stateFile = (File) ((i.d.d.d0.z.m.b) context).a(
                    stateFileElement, File.class
            );
        }
        return stateFile;
    }
}

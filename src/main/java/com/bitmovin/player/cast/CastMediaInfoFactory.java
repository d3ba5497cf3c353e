/*
 * Turns a SourceItem into the pieces of a Cast media load: content id, content type, metadata, and
 * custom data with its JSON form. The receiver version picks the format. For V2, the content id is
 * the whole source serialized to JSON with start options and the content type is the JSON MIME
 * type. For V3, both come from MediaItemFactory, and custom data carries DRM and credential
 * settings. Checked JSONExceptions are rethrown unchecked.
 */
package com.bitmovin.player.cast;

import android.net.Uri;

import com.bitmovin.player.cast.data.caf.CafDrmConfig;
import com.bitmovin.player.cast.data.caf.CafSourceOptions;
import com.bitmovin.player.cast.data.caf.MediaInfoCustomData;
import com.bitmovin.player.config.RemoteControlConfiguration;
import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.ClearKeyConfiguration;
import com.bitmovin.player.config.drm.ClearKeyConfigurationEntry;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.drm.DRMSystems;
import com.bitmovin.player.config.media.SourceItem;
import com.bitmovin.player.config.media.TimelineReferencePoint;
import com.bitmovin.player.json.JsonConverter;
import com.bitmovin.player.DrmType;
import com.bitmovin.player.util.Base64Util;
import com.bitmovin.player.util.ClearKeyUtil;
import com.bitmovin.player.util.MediaItemFactory;
import com.bitmovin.player.util.MimeType;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import com.google.android.exoplayer2.C;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CastMediaInfoFactory {
    /**
     * For V2, the source tree gains an "options" object holding startOffset and, when a reference
     * point is given, "start" or "end". That whole object becomes the content id string.
     */
    public static final String createContentId(SourceItem $this$createContentId, GoogleCastReceiverVersion googleCastReceiverVersion, double startOffset, TimelineReferencePoint point) {
        String contentId;
        switch (WhenMappings.$SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion[googleCastReceiverVersion.ordinal()]) {
            case 1: {
                JsonElement sourceTree = JsonConverter.getInstance().toJsonTree($this$createContentId);
                JsonObject sourceJson = sourceTree.getAsJsonObject();
                JsonObject options = new JsonObject();
                JsonElement startOffsetJson = new com.google.gson.JsonPrimitive(startOffset);
                options.add("startOffset", startOffsetJson);
                // A null point leaves startOffsetTimelineReference out. Any reference point other
                // than START or END maps to 0 and also adds nothing.
                if (point != null) {
                    switch (WhenMappings.$SwitchMap$com$bitmovin$player$config$media$TimelineReferencePoint[point.ordinal()]) {
                        case 1:
                            options.addProperty("startOffsetTimelineReference", "start");
                            break;
                        case 2:
                            options.addProperty("startOffsetTimelineReference", "end");
                            break;
                        default:
                            break;
                    }
                }
                sourceJson.add("options", options);
                contentId = JsonConverter.getInstance().toJson(sourceJson);
                break;
            }
            case 2:
                contentId = MediaItemFactory.getContentId($this$createContentId);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return contentId;
    }

    /**
     * Returns null for any receiver version other than V3.
     */
    public static final MediaInfoCustomData createMediaInfoCustomData(final SourceItem $this$buildCustomData, GoogleCastReceiverVersion googleCastReceiverVersion, RemoteControlConfiguration remoteConfig) {
        return buildCustomData($this$buildCustomData, googleCastReceiverVersion, remoteConfig);
    }

    public static final String createContentType(SourceItem $this$buildSourceJson, GoogleCastReceiverVersion googleCastReceiverVersion) {
        return buildSourceJson($this$buildSourceJson, googleCastReceiverVersion);
    }

    /**
     * A missing title or description is stored as an empty string rather than being left out. The
     * poster image is added only when a poster source exists.
     */
    private static final MediaMetadata buildMetadata(SourceItem $this$buildMetadata) {
        final MediaMetadata mediaMetadata = new MediaMetadata(0);
        String title = $this$buildMetadata.getTitle();
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title == null ? "" : title);
        String description = $this$buildMetadata.getDescription();
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, description == null ? "" : description);
        if ($this$buildMetadata.getPosterSource() != null) {
            final URLResource posterSource = $this$buildMetadata.getPosterSource();
            Uri parse = Uri.parse(posterSource.getUrl());
            mediaMetadata.addImage(new WebImage(parse));
        }
        return mediaMetadata;
    }

    public static final MediaMetadata createMediaMetadata(SourceItem this_buildMetadata) {
        return buildMetadata(this_buildMetadata);
    }

    public static final JSONObject createJson(MediaInfoCustomData $this$buildJson) {
        return buildJson($this$buildJson);
    }

    private static final MediaInfoCustomData buildCustomData(SourceItem $this$buildCustomData, GoogleCastReceiverVersion googleCastReceiverVersion, RemoteControlConfiguration remoteConfig) {
        // This mapping lists only V3, so V3 maps to case 1 and V2 maps to 0. For example, V2 falls
        // to the default branch and the result is null.
        switch (WhenMappings.$SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion$[googleCastReceiverVersion.ordinal()]) {
            case 1:
                ArrayList drmConfigurations = $this$buildCustomData.getDrmConfigurations();
                // Only the first DRM configuration is sent; a source with none gives a null DRM
                // config.
                DRMConfiguration drmConfiguration = (DRMConfiguration) kotlin.collections.CollectionsKt.firstOrNull(drmConfigurations);
                MediaInfoCustomData mediaInfoCustomData = new MediaInfoCustomData(drmConfiguration != null ? toCafDrmConfig(drmConfiguration, remoteConfig.getSendDrmLicenseRequestsWithCredentials()) : null, $this$buildCustomData.getMetadata(), new CafSourceOptions(remoteConfig.getSendSegmentRequestsWithCredentials(), remoteConfig.getSendManifestRequestsWithCredentials()));
                return mediaInfoCustomData;
            default:
                return null;
        }
    }

    /**
     * The DRM type is chosen by comparing the configuration's UUID with the Widevine, ClearKey and
     * PlayReady UUIDs; any other UUID throws IllegalArgumentException.
     */
    private static final CafDrmConfig toCafDrmConfig(DRMConfiguration $this$toCafDrmConfig, boolean sendDrmLicenseRequestsWithCredentials) {
        final DrmType drmType;
        String url;
        UUID uuid = $this$toCafDrmConfig.getUuid();
        if (Intrinsics.areEqual(uuid, DRMSystems.WIDEVINE_UUID)) {
            drmType = DrmType.Widevine;
        } else if (Intrinsics.areEqual(uuid, DRMSystems.CLEARKEY_UUID)) {
            drmType = DrmType.Clearkey;
        } else if (Intrinsics.areEqual(uuid, C.PLAYREADY_UUID)) {
            // PlayReady system UUID
            drmType = DrmType.Playready;
        } else {
            throw new IllegalArgumentException("Unknown DRM system: " + $this$toCafDrmConfig.getUuid());
        }
        // A ClearKey configuration sends its keys inline as a data URI in place of a license URL.
        // For other systems, a missing license URL becomes an empty string.
        if ($this$toCafDrmConfig instanceof ClearKeyConfiguration) {
            url = toClearKeyDataUri((ClearKeyConfiguration) $this$toCafDrmConfig);
        } else {
            url = $this$toCafDrmConfig.getLicenseUrl();
            if (url == null) {
                url = "";
            }
        }
        Map<String, String> httpHeaders = $this$toCafDrmConfig.getHttpHeaders();
        Map<String, String> httpHeaders2;
        if (httpHeaders != null) {
            // Drop headers without a name and replace missing values with an empty string
            LinkedHashMap<String, String> namedHeaders = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                if (entry.getKey() != null) {
                    namedHeaders.put(entry.getKey(), entry.getValue());
                }
            }
            // LinkedHashMap keeps the original header order. For example, {"A": null, null: "x",
            // "B": "1"} becomes {"A": "", "B": "1"}.
            httpHeaders2 = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(namedHeaders.size()));
            for (Map.Entry<String, String> entry : namedHeaders.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                httpHeaders2.put(entry.getKey(), value);
            }
        } else {
            // With no headers at all, null is passed on, not an empty map.
            httpHeaders2 = null;
        }
        return new CafDrmConfig(drmType, url, httpHeaders2, sendDrmLicenseRequestsWithCredentials);
    }

    /**
     * Builds {"keys": [...]} with one JSON entry per ClearKey entry, encodes it as UTF-8, then
     * Base64-encodes it behind a data-URI prefix that declares JSON.
     */
    private static final String toClearKeyDataUri(ClearKeyConfiguration $this$toClearKeyDataUri) {
        try {
            final JSONObject json = new JSONObject();
            final JSONArray jsonArray = new JSONArray();
            for (ClearKeyConfigurationEntry entry : $this$toClearKeyDataUri.getEntries()) {
                jsonArray.put(ClearKeyUtil.toJson(entry, ""));
            }
            json.put("keys", jsonArray);
            String jSONObject = json.toString();
            byte[] bytes = jSONObject.getBytes(kotlin.text.Charsets.UTF_8);
            return "data:application/json;base64," + Base64Util.encode(bytes);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gives the content type, not a JSON body. For example, V2 gets the JSON MIME type and V3 gets
     * the source's own MIME type from MediaItemFactory.
     */
    private static final String buildSourceJson(SourceItem $this$buildSourceJson, GoogleCastReceiverVersion googleCastReceiverVersion) {
        switch (WhenMappings.$SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion$$[googleCastReceiverVersion.ordinal()]) {
            case 1:
                return MimeType.Json.getValue();
            case 2:
                return MediaItemFactory.getMimeType($this$buildSourceJson);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Null custom data gives a null JSONObject. Otherwise the Gson-based JsonConverter output is
     * reparsed into an org.json object.
     */
    private static final JSONObject buildJson(MediaInfoCustomData $this$buildJson) {
        try {
            JSONObject jSONObject = null;
            if ($this$buildJson != null) {
                return new JSONObject(JsonConverter.getInstance().toJson($this$buildJson));
            }
            return jSONObject;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast a no-op at runtime. Callers write "throw sneakyThrow(e)" so
        // the compiler sees a throw, although this method never returns.
        throw (T) thrown;
    }

    /**
     * The case numbers of the switches above for each enum constant, indexed by ordinal; 0 where a
     * switch has no case for the constant.
     */
    private static final class WhenMappings {
        /**
         * For example, V2 maps to 1 and V3 maps to 2, matching the case labels in createContentId.
         */
        static final int[] $SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion =
                cases(GoogleCastReceiverVersion.values().length, GoogleCastReceiverVersion.V2.ordinal(), GoogleCastReceiverVersion.V3.ordinal());
        static final int[] $SwitchMap$com$bitmovin$player$config$media$TimelineReferencePoint =
                cases(TimelineReferencePoint.values().length, TimelineReferencePoint.START.ordinal(), TimelineReferencePoint.END.ordinal());
        static final int[] $SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion$ =
                cases(GoogleCastReceiverVersion.values().length, GoogleCastReceiverVersion.V3.ordinal());
        /**
         * Same layout as the first receiver-version mapping, used by buildSourceJson.
         */
        static final int[] $SwitchMap$com$bitmovin$player$cast$GoogleCastReceiverVersion$$ =
                cases(GoogleCastReceiverVersion.values().length, GoogleCastReceiverVersion.V2.ordinal(), GoogleCastReceiverVersion.V3.ordinal());

        /**
         * For example, cases(3, 2, 0) gives [2, 0, 1]: ordinal 2 becomes case 1, ordinal 0 becomes
         * case 2, and the unlisted ordinal 1 stays 0.
         */
        private static int[] cases(int size, int... ordinalsInCaseOrder) {
            int[] cases = new int[size];
            for (int i = 0; i < ordinalsInCaseOrder.length; i++) {
                cases[ordinalsInCaseOrder[i]] = i + 1;
            }
            return cases;
        }
    }
}

/*
 * Holds remote-playback settings: an optional receiver stylesheet URL, a string map of custom
 * receiver settings, a cast switch that is on by default, and three credential flags for manifest,
 * segment and DRM license requests. Gson reads and writes it through
 * RemoteControlConfigurationAdapter. It crosses Android parcels with the map stored as a count
 * followed by key-value pairs.
 */
package com.bitmovin.player.config;

import android.os.Parcel;

import com.bitmovin.player.json.RemoteControlConfigurationAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsonAdapter(RemoteControlConfigurationAdapter.class)
public class RemoteControlConfiguration extends Configuration {
    private String receiverStylesheetUrl = null;
    /**
     * Starts empty, and the setter rejects null, so writeToParcel can call entrySet without a null
     * check. The getter hands out this same map, so a caller's edits change the configuration.
     */
    private Map<String, String> customReceiverConfiguration = new HashMap<>();
    private boolean castEnabled = true;
    private boolean sendManifestRequestsWithCredentials = false;
    private boolean sendSegmentRequestsWithCredentials = false;
    private boolean sendDrmLicenseRequestsWithCredentials = false;

    public RemoteControlConfiguration() {
    }

    public String getReceiverStylesheetUrl() {
        return receiverStylesheetUrl;
    }

    public void setReceiverStylesheetUrl(String receiverStylesheetUrl) {
        this.receiverStylesheetUrl = receiverStylesheetUrl;
    }

    public boolean isCastEnabled() {
        return castEnabled;
    }

    public void setCastEnabled(boolean castEnabled) {
        this.castEnabled = castEnabled;
    }

    public Map<String, String> getCustomReceiverConfiguration() { return customReceiverConfiguration; }

    public void setCustomReceiverConfiguration(Map<String, String> customReceiverConfiguration) {
        // Throws NullPointerException on null; otherwise it keeps the caller's map itself, not a
        // copy.
        Objects.requireNonNull(customReceiverConfiguration);
        this.customReceiverConfiguration = customReceiverConfiguration;
    }

    public boolean getSendManifestRequestsWithCredentials() {
        return sendManifestRequestsWithCredentials;
    }

    public void setSendManifestRequestsWithCredentials(boolean sendManifestRequestsWithCredentials) {
        this.sendManifestRequestsWithCredentials = sendManifestRequestsWithCredentials;
    }

    public boolean getSendSegmentRequestsWithCredentials() {
        return sendSegmentRequestsWithCredentials;
    }

    public void setSendSegmentRequestsWithCredentials(boolean sendSegmentRequestsWithCredentials) {
        this.sendSegmentRequestsWithCredentials = sendSegmentRequestsWithCredentials;
    }

    public boolean getSendDrmLicenseRequestsWithCredentials() {
        return sendDrmLicenseRequestsWithCredentials;
    }

    public void setSendDrmLicenseRequestsWithCredentials(boolean sendDrmLicenseRequestsWithCredentials) {
        this.sendDrmLicenseRequestsWithCredentials = sendDrmLicenseRequestsWithCredentials;
    }

    // PARCELABLE FEATURE
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(receiverStylesheetUrl);

        Set<Map.Entry<String, String>> entries = customReceiverConfiguration.entrySet();
        // The count goes first so the reader knows how many pairs follow; e.g. {a=b} writes 1,
        // "a", "b".
        dest.writeInt(entries.size());
        for (Map.Entry<String, String> entry : entries) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // The four flags go out as 1 or 0 bytes after the map, in the order the Parcel constructor
        // reads them.
        dest.writeByte((byte) (castEnabled ? 1 : 0));
        dest.writeByte((byte) (sendManifestRequestsWithCredentials ? 1 : 0));
        dest.writeByte((byte) (sendSegmentRequestsWithCredentials ? 1 : 0));
        dest.writeByte((byte) (sendDrmLicenseRequestsWithCredentials ? 1 : 0));
    }

    public static final Creator<RemoteControlConfiguration> CREATOR = new Creator<RemoteControlConfiguration>() {
        public RemoteControlConfiguration createFromParcel(Parcel in) {
            return new RemoteControlConfiguration(in);
        }

        public RemoteControlConfiguration[] newArray(int size) {
            return new RemoteControlConfiguration[size];
        }
    };

    /**
     * Used only by CREATOR; super(in) consumes nothing, so the first read here is the stylesheet
     * URL.
     */
    private RemoteControlConfiguration(Parcel in) {
        super(in);
        receiverStylesheetUrl = in.readString();

        // Fills the map already created by the field initializer, which runs before this body.
        // Each pair is read key first, then value, matching the write order.
        int customReceiverConfigurationCount = in.readInt();
        for (int i = 0; i < customReceiverConfigurationCount; i++) {
            customReceiverConfiguration.put(in.readString(), in.readString());
        }

        // Any nonzero byte reads as true.
        castEnabled = (in.readByte() != 0);
        sendManifestRequestsWithCredentials = (in.readByte() != 0);
        sendSegmentRequestsWithCredentials = (in.readByte() != 0);
        sendDrmLicenseRequestsWithCredentials = (in.readByte() != 0);
    }
}

/*
 * Describes one playable item: a media location chosen by type, plus poster, title, description,
 * subtitle and thumbnail tracks, DRM, VR, codec priorities, options and metadata. Each constructor
 * first applies the same defaults and then fills in the source fields for its type, so the
 * non-parcel constructors set at most one of the DASH, HLS, Smooth or progressive fields.
 * writeToParcel and the Parcel constructor must keep the same field order, because Parcel reads
 * are positional. Gson serialization goes through SourceItemAdapter rather than reflection over
 * these fields.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.json.SourceItemAdapter;

import java.util.Objects;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Gson hands this class to SourceItemAdapter, so a field added here reaches JSON only if the
 * adapter handles it.
 */
@JsonAdapter(SourceItemAdapter.class)
public class SourceItem implements Parcelable {

    /**
     * Of the four source fields, the non-parcel constructors set only the one matching type; the
     * others stay null.
     */
    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;
    private ArrayList<DRMConfiguration> drmConfigurations;
    private ArrayList<SubtitleTrack> subtitleTracks;
    private ThumbnailTrack thumbnailTrack;
    private LabelingConfiguration labelingConfiguration;
    private URLResource poster;
    private String title;
    private String description;
    private boolean persistentPoster;
    private List<ProgressiveSource> progressiveSources;
    private VRConfiguration vrConfiguration;

    private String[] audioCodecPriority;
    private String[] videoCodecPriority;

    /**
     * Decides which source field is meaningful, so callers of getType should read the matching
     * getter.
     */
    private MediaSourceType type;

    private SourceOptions options;

    private Map<String, String> metadata;

    /**
     * Detects the source kind from the URL suffix; a null url throws NullPointerException from the
     * matcher.
     */
    public SourceItem(String url) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;
        options = new SourceOptions(0.0, null);
        metadata = null;

        // Each pattern needs the extension at the very end or directly before a query string,
        // ignoring case: 'clip.MP4?t=5' is progressive, but 'clip.mp4/x' matches nothing.
        Pattern hlsPattern = Pattern.compile("\\.m3u8($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern dashPattern = Pattern.compile("\\.mpd($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern progressivePattern = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        // Smooth also accepts a trailing /Manifest, with or without a query, for example
        // 'a.ism/Manifest?x=1'.
        Pattern smoothPattern = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", Pattern.CASE_INSENSITIVE);

        // Patterns are tried in the order HLS, DASH, progressive, Smooth, and the first hit wins:
        // 'a.mpd?next=b.m3u8' ends in .m3u8, so it becomes HLS.
        if (hlsPattern.matcher(url).find()) {
            type = MediaSourceType.HLS;
            hlsSource = new HLSSource(url);
        } else if (dashPattern.matcher(url).find()) {
            type = MediaSourceType.DASH;
            dashSource = new DASHSource(url);
        } else if (progressivePattern.matcher(url).find()) {
            type = MediaSourceType.PROGRESSIVE;
            progressiveSources = new ArrayList<>();
            progressiveSources.add(new ProgressiveSource(url));
        } else if (smoothPattern.matcher(url).find()) {
            type = MediaSourceType.SMOOTH;
            smoothSource = new SmoothSource(url);
        } else {
            // A URL matching none of the four patterns is rejected before type is set, so the
            // caller never receives an item without a type.
            throw new IllegalArgumentException("Could not detect source type of provided URL: " + url);
        }
    }

    /**
     * Takes type from the source itself and stores the source in the matching field by casting; a
     * source whose type disagrees with its class throws ClassCastException.
     */
    public SourceItem(AdaptiveSource source) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;
        options = new SourceOptions(0.0, null);
        metadata = null;
        type = source.getType();

        // There is no PROGRESSIVE branch, so that type leaves every source field null, and a null
        // type makes the switch throw NullPointerException.
        switch (type) {
            case DASH:
                dashSource = (DASHSource) source;
                break;
            case HLS:
                hlsSource = (HLSSource) source;
                break;
            case SMOOTH:
                smoothSource = (SmoothSource) source;
                break;
        }
    }

    /**
     * Wraps the single source in a new one-element list, so later edits to that list don't reach
     * the caller.
     */
    public SourceItem(ProgressiveSource source) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;
        options = new SourceOptions(0.0, null);
        metadata = null;
        type = MediaSourceType.PROGRESSIVE;
        progressiveSources = new ArrayList<>();
        progressiveSources.add(source);
    }

    public SourceItem(List<ProgressiveSource> sources) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;
        options = new SourceOptions(0.0, null);
        metadata = null;
        type = MediaSourceType.PROGRESSIVE;
        // The list is stored as given, not copied, so changes the caller makes to it afterwards
        // show up in this item and in getProgressiveSources.
        progressiveSources = sources;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the defaults set first cover
     * what the parcel does not carry, such as metadata.
     */
    public SourceItem(Parcel in) {
        persistentPoster = false;
        subtitleTracks = new ArrayList<>();
        drmConfigurations = new ArrayList<>();
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = new VRConfiguration();
        videoCodecPriority = null;
        audioCodecPriority = null;
        options = new SourceOptions(0.0, null);
        metadata = null;
        // Poster, title and description come back null when they were null on write.
        poster = in.readParcelable(URLResource.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        persistentPoster = in.readByte() != 0;

        // When no type was written, the field keeps its null default.
        MediaSourceType type = in.readParcelable(MediaSourceType.class.getClassLoader());
        if (type != null) {
            this.type = type;
        }

        // A new list is created before the read, so after unparceling progressiveSources is a list
        // even for DASH, HLS or Smooth items.
        progressiveSources = new ArrayList<>();
        in.readTypedList(progressiveSources, ProgressiveSource.CREATOR);

        // All three adaptive sources are read whatever the type, matching the three unconditional
        // writes, each through its class's CREATOR.
        dashSource = in.readParcelable(DASHSource.class.getClassLoader());
        hlsSource = in.readParcelable(HLSSource.class.getClassLoader());
        smoothSource = in.readParcelable(SmoothSource.class.getClassLoader());

        subtitleTracks = new ArrayList<>();
        in.readTypedList(subtitleTracks, SubtitleTrack.CREATOR);

        thumbnailTrack = in.readParcelable(ThumbnailTrack.class.getClassLoader());

        // A count of 0, which is also written for a null list, keeps the empty default list;
        // otherwise that many configurations are read one by one.
        int drmConfigSize = in.readInt();
        if (drmConfigSize > 0) {
            drmConfigurations = new ArrayList<>(drmConfigSize);
            for (int i = 0; i < drmConfigSize; i++) {
                DRMConfiguration drmConfig = in.readParcelable(DRMConfiguration.class.getClassLoader());
                drmConfigurations.add(drmConfig);
            }
        }

        // Labeling is not part of the parcel, so it is reset to a fresh default here instead of
        // being read.
        labelingConfiguration = new LabelingConfiguration();
        vrConfiguration = in.readParcelable(VRConfiguration.class.getClassLoader());
        // createStringArray returns null when null was written, so an unset codec priority stays
        // unset.
        videoCodecPriority = in.createStringArray();
        audioCodecPriority = in.createStringArray();
        // Options are read last because writeToParcel writes them last; a null written value
        // replaces the default with null.
        options = in.readParcelable(SourceOptions.class.getClassLoader());
    }

    // Sets the poster image URL together with whether the poster is persistent.
    public void setPosterImage(String url, boolean persistent) {
        this.poster = new URLResource(url);
        this.persistentPoster = persistent;
    }

    /**
     * Replaces only the URL; the persistent flag keeps its previous value.
     */
    public void setPosterSource(String url) {
        this.poster = new URLResource(url);
    }

    // Whether the poster is persistent. Default is `false`
    public void setPersistentPoster(boolean persistent) {
        this.persistentPoster = persistent;
    }

    public URLResource getPosterSource() {
        return poster;
    }

    public boolean isPosterPersistent() {
        return this.persistentPoster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns only the subtitle tracks, as a copy, so the thumbnail track is not included and
     * edits to the list don't reach this item.
     */
    @Deprecated
    public List<Track> getTracks() {
        return new ArrayList<Track>(subtitleTracks);
    }

    @Deprecated
    public void addTrack(Track track) {
        // Tracks of any other kind are ignored without notice.
        if (track instanceof SubtitleTrack) {
            addSubtitleTrack((SubtitleTrack)track);
        }
    }

    @Deprecated
    public void removeTrack(Track track) {
        // List.remove drops the first stored track that is equal to the argument.
        if (track instanceof SubtitleTrack) {
            subtitleTracks.remove(track);
        }
    }

    /**
     * Returns a copy; to change the stored tracks use addSubtitleTrack or removeTrack.
     */
    public List<SubtitleTrack> getSubtitleTracks() {
        return new ArrayList<SubtitleTrack>(subtitleTracks);
    }

    /**
     * A null track is skipped and null is returned; duplicates are not checked, so the same track
     * can be added twice.
     */
    public SubtitleTrack addSubtitleTrack(SubtitleTrack subtitleTrack) {
        if (subtitleTrack == null) {
            return null;
        }
        subtitleTracks.add(subtitleTrack);
        return subtitleTrack;
    }

    public SubtitleTrack addSubtitleTrack(String url) {
        SubtitleTrack subtitleTrack = new SubtitleTrack(url);

        return addSubtitleTrack(subtitleTrack);
    }

    /**
     * SubtitleTrack's constructor takes its arguments in a different order (url, format, label,
     * id, isDefault, language), so keep this mapping in step when either signature changes.
     */
    public SubtitleTrack addSubtitleTrack(String url, String id, String label, String language, boolean isDefault, String format) {
        SubtitleTrack subtitleTrack = new SubtitleTrack(url, format, label, id, isDefault, language);

        return addSubtitleTrack(subtitleTrack);
    }

    public SubtitleTrack addSubtitleTrack(String url, String label, String language, boolean isDefault, String format) {
        // Delegates with a null id.
        return addSubtitleTrack(url, null, label, language, isDefault, format);
    }

    public ThumbnailTrack getThumbnailTrack() {
        return thumbnailTrack;
    }

    public ThumbnailTrack setThumbnailTrack(String url) {
        return setThumbnailTrack(new ThumbnailTrack(url));
    }

    /**
     * Only one thumbnail track is kept: setting a new one replaces the old one, and null clears
     * it.
     */
    public ThumbnailTrack setThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTrack = thumbnailTrack;
        return thumbnailTrack;
    }

    @Deprecated
    public Track addThumbnailTrack(String url, String label, String language, boolean isDefault, String format) {
        return setThumbnailTrack(url);
    }

    @Deprecated
    public Track addThumbnailTrack(String url) {
        return setThumbnailTrack(url);
    }

    public LabelingConfiguration getLabelingConfiguration() {
        return labelingConfiguration;
    }

    public void setLabelingConfiguration(LabelingConfiguration labelingConfig) {
        labelingConfiguration = labelingConfig;
    }

    /**
     * Returns the stored list itself, so callers can add or remove configurations directly.
     */
    public ArrayList<DRMConfiguration> getDrmConfigurations() {
        return this.drmConfigurations;
    }

    public void addDRMConfiguration(DRMConfiguration config) {
        drmConfigurations.add(config);
    }

    /**
     * Builds a configuration from the UUID and license URL and appends it; if the builder throws
     * UnsupportedDrmException, the trace is printed, nothing is added and null is returned.
     */
    public DRMConfiguration addDRMConfiguration(UUID uuid, String licenseUrl) {
        DRMConfiguration config = null;
        try {
            config = new DRMConfiguration.Builder()
                    .licenseUrl(licenseUrl)
                    .uuid(uuid)
                    .build();
            this.drmConfigurations.add(config);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }

        return config;
    }

    /**
     * Searches in insertion order and returns the first configuration whose UUID equals the
     * argument, or null when none does.
     */
    public DRMConfiguration getDrmConfiguration(UUID uuid) {
        for(DRMConfiguration config : drmConfigurations) {
            if(config.getUuid().equals(uuid)) {
                return config;
            }
        }
        return null;
    }

    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    public void setVrConfiguration(VRConfiguration vrConfiguration) {
        // Null is rejected with NullPointerException, so this setter never clears the VR
        // configuration.
        Objects.requireNonNull(vrConfiguration);
        this.vrConfiguration = vrConfiguration;
    }

    public DASHSource getDashSource() {
        return dashSource;
    }

    public HLSSource getHlsSource() {
        return hlsSource;
    }

    public void setOptions(SourceOptions options) {
        // Unlike setVrConfiguration, null is accepted here.
        this.options = options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MediaSourceType getType() {
        return type;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public void setAudioCodecPriority(String[] codecs) {
        this.audioCodecPriority = codecs;
    }

    public void setVideoCodecPriority(String[] codecs) {
        this.videoCodecPriority = codecs;
    }

    public SourceOptions getOptions() {
        return this.options;
    }

    /**
     * Returns the stored list itself; it is null for items built by the URL or adaptive
     * constructors unless the type is progressive.
     */
    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    /**
     * Metadata is not written to the parcel, so it is null on any unparceled item.
     */
    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /**
     * Writes in the order the Parcel constructor reads; adding, removing or moving a write here
     * needs the same change there, or every later field is read from the wrong position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(poster, flags);
        dest.writeString(title);
        dest.writeString(description);
        // The boolean is stored as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (persistentPoster ? 1 : 0));
        dest.writeParcelable(type, flags);
        dest.writeTypedList(progressiveSources);
        dest.writeParcelable(dashSource, flags);
        dest.writeParcelable(hlsSource, flags);
        dest.writeParcelable(smoothSource, flags);
        dest.writeTypedList(subtitleTracks);
        dest.writeParcelable(thumbnailTrack, flags);

        // The count goes first so the reader knows how many configurations follow; a null list is
        // written as count 0 and comes back as an empty list.
        if (drmConfigurations != null) {
            dest.writeInt(drmConfigurations.size());
            for (DRMConfiguration drmConfig : drmConfigurations) {
                dest.writeParcelable(drmConfig, flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeParcelable(vrConfiguration, flags);
        // Video priority is written before audio, matching the read order.
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
        dest.writeParcelable(options, flags);
    }

    /**
     * Rebuilds items through the Parcel constructor; Android looks up this field when a SourceItem
     * is read with readParcelable.
     */
    public static final Parcelable.Creator<SourceItem> CREATOR = new Parcelable.Creator<SourceItem>() {
        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };
}

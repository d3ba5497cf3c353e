/*
 * Holds a source type and URL and carries them across Android Parcels, while subclasses fix the
 * type and supply the CREATOR. The Parcel constructor reads in the same order writeToParcel
 * writes: type first, then URL.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MediaSource implements Parcelable {

    private MediaSourceType type;
    private String url;

    public MediaSource(Parcel in) {
        MediaSourceType type = in.readParcelable(MediaSourceType.class.getClassLoader());
        // A parcel written with a null type yields null here, so the field keeps its null default.
        if (type != null) {
            this.type = type;
        }

        url = in.readString();
    }

    public MediaSource(MediaSourceType type, String url) {
        this.type = type;
        this.url = url;
    }

    public int describeContents() {
        return 0;
    }

    public MediaSourceType getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeString(url);
    }
}

/*
 * Pairs an ad source type with a tag string and carries both through a Parcel. The type goes in as
 * a nested Parcelable and the tag as a plain string.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

public class AdSource implements Parcelable {

	public static final Parcelable.Creator<AdSource> CREATOR = new Parcelable.Creator<AdSource>() {

		@Override
		public AdSource createFromParcel(Parcel source) {
			return new AdSource(source);
		}

		@Override
		public AdSource[] newArray(int size) {
			return new AdSource[size];
		}
	};

	private AdSourceType type;
	private String tag;

	private AdSource(Parcel in) {
		// The type is written together with its class name, so on read the class loader must be
		// able to load AdSourceType.
		type = in.readParcelable(AdSource.class.getClassLoader());
		tag = in.readString();
	}

	public AdSource(AdSourceType type, String tag) {
		this.type = type;
		this.tag = tag;
	}

	public int describeContents() {
		return 0;
	}

	public String getTag() {
		return tag;
	}

	public AdSourceType getType() {
		return type;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the private constructor: type first, then tag.
		dest.writeParcelable(type, flags);
		dest.writeString(tag);
	}
}

/*
 * Describes one ad slot: where it plays, how much content time it replaces, and which ad sources
 * to request. Gson uses AdItemAdapter for JSON instead of reading fields by reflection. Android
 * rebuilds the object from a Parcel in the order sources, position, duration.
 */
package com.bitmovin.player.config.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.json.AdItemAdapter;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(AdItemAdapter.class)
public class AdItem implements Parcelable {

	public static final Parcelable.Creator<AdItem> CREATOR = new Parcelable.Creator<AdItem>() {

		@Override
		public AdItem createFromParcel(Parcel source) {
			return new AdItem(source);
		}

		@Override
		public AdItem[] newArray(int size) {
			return new AdItem[size];
		}
	};

	private AdSource[] sources;
	private String position;
	private double replaceContentDuration;

	/**
	 * Shortcut that sets replaceContentDuration to 0.
	 */
	public AdItem(String position, AdSource... source) {
		this(position, 0, source);
	}

	public AdItem(String position, double replaceContentDuration, AdSource... sources) {
		// The varargs array is kept as passed, so a caller that hands in its own array shares it
		// with this item.
		this.sources = sources;
		this.position = position;
		this.replaceContentDuration = replaceContentDuration;
	}

	public AdItem(Parcel in) {
		// AdSource.CREATOR rebuilds each element, and this order must match writeToParcel.
		sources = in.createTypedArray(AdSource.CREATOR);
		position = in.readString();
		replaceContentDuration = in.readDouble();
	}

	public int describeContents() {
		return 0;
	}

	public String getPosition() {
		return position;
	}

	public double getReplaceContentDuration() {
		return replaceContentDuration;
	}

	public AdSource[] getSources() {
		return sources;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedArray(sources, flags);
		dest.writeString(position);
		dest.writeDouble(replaceContentDuration);
	}
}

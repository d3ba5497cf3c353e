/*
 * Wraps one URL string in a Parcelable so it can be passed between Android components. The parcel
 * holds only that string, which is written and read back as is, including null.
 */
package com.bitmovin.player.config;

import android.os.Parcel;
import android.os.Parcelable;

public class URLResource implements Parcelable {

	public static final Parcelable.Creator<URLResource> CREATOR = new Parcelable.Creator<URLResource>() {

		@Override
		public URLResource createFromParcel(Parcel source) {
			return new URLResource(source);
		}

		@Override
		public URLResource[] newArray(int size) {
			return new URLResource[size];
		}
	};

	private String url;

	private URLResource(Parcel in) {
		url = in.readString();
	}

	public URLResource(String url) {
		this.url = url;
	}

	public int describeContents() {
		return 0;
	}

	public String getUrl() {
		return url;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}
}

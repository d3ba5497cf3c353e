/*
 * Widevine-specific DRM settings: a license URL bound to the Widevine system UUID, an optional
 * preferred security level string, and two optional byte-array hooks. Parceling writes the base
 * DRMConfiguration fields first, then these three, and the private constructor reads them back in
 * that same order. The hooks survive a parcel round trip only when their objects also implement
 * Parcelable.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

import java.util.UUID;

public class WidevineConfiguration extends DRMConfiguration {

	/**
	 * Inside this class, UUID used as a value refers to this field, not java.util.UUID, so the
	 * constructor's super call passes the Widevine identifier.
	 */
	public static final UUID UUID = C.WIDEVINE_UUID;

	public static final Parcelable.Creator<WidevineConfiguration> CREATOR = new Parcelable.Creator<WidevineConfiguration>() {

		@Override
		public WidevineConfiguration createFromParcel(Parcel source) {
			return new WidevineConfiguration(source);
		}

		@Override
		public WidevineConfiguration[] newArray(int size) {
			return new WidevineConfiguration[size];
		}
	};

	private String preferredSecurityLevel = null;
	private PrepareLicenseCallback prepareLicenseCallback;
	private PrepareMessageCallback prepareMessageCallback;

	private WidevineConfiguration(Parcel in) {
		super(in);

		preferredSecurityLevel = in.readString();
		// Reads back null when null was written; otherwise the stored class must be loadable
		// through this class loader.
		prepareLicenseCallback = in.readParcelable(PrepareLicenseCallback.class.getClassLoader());
		prepareMessageCallback = in.readParcelable(PrepareMessageCallback.class.getClassLoader());
	}

	public WidevineConfiguration(String licenseUrl) {
		super(licenseUrl, UUID);
	}

	public String getPreferredSecurityLevel() {
		return preferredSecurityLevel;
	}

	public PrepareLicenseCallback getPrepareLicenseCallback() {
		return prepareLicenseCallback;
	}

	public PrepareMessageCallback getPrepareMessageCallback() {
		return prepareMessageCallback;
	}

	public void setPreferredSecurityLevel(String preferredSecurityLevel) {
		this.preferredSecurityLevel = preferredSecurityLevel;
	}

	public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
		this.prepareLicenseCallback = prepareLicenseCallback;
	}

	public void setPrepareMessageCallback(PrepareMessageCallback prepareMessageCallback) {
		this.prepareMessageCallback = prepareMessageCallback;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(preferredSecurityLevel);
		// A callback that is not Parcelable is written as null, so the rebuilt object has no such
		// hook after a round trip.
		dest.writeParcelable(prepareLicenseCallback instanceof Parcelable ? (Parcelable) prepareLicenseCallback : null, flags);
		dest.writeParcelable(prepareMessageCallback instanceof Parcelable ? (Parcelable) prepareMessageCallback : null, flags);
	}

}

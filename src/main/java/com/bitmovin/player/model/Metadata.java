/*
 * Holds metadata entries that share one start time. The constructor copies the given list into an
 * array, which is read by index through get and length. Equality combines the start time with
 * element-by-element equality of the entries.
 */
package com.bitmovin.player.model;

import java.util.Arrays;
import java.util.List;

public class Metadata {
	public interface Entry {
		String getType();
	}

	private Entry[] entries;
	private final double startTime;

	public Metadata(List<? extends Entry> entries, double startTime) {
		this.startTime = startTime;

		// A null list yields an empty array, so length returns 0 and get returns null for every
		// index.
		if (entries != null) {
			this.entries = new Entry[entries.size()];
			entries.toArray(this.entries);
		} else {
			this.entries = new Entry[0];
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof Metadata)) {
			return false;
		}

		Metadata otherMetadata = (Metadata)obj;

		return Double.compare(otherMetadata.startTime, startTime) == 0 && Arrays.equals(entries, otherMetadata.entries);
	}

	/**
	 * Indexes out of range, such as -1 or length(), return null instead of throwing.
	 */
	public Entry get(int index) {
		if (index >= 0 && index < entries.length) {
			return entries[index];
		}

		return null;
	}

	public double getStartTime() {
		return startTime;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(startTime).hashCode() * 31 + Arrays.hashCode(entries);
	}

	public int length() {
		return entries.length;
	}
}

/*
 * A mutable time range that compares equal to any IPresentationTime with the same start and end,
 * whatever its class. clone gives a field copy, which for two longs is a complete copy.
 */
package com.raltetix.android.media.editor;

/**
 * Start and end of a range in microseconds. Two ranges are equal when both ends match.
 */
public class PresentationTimeUs implements IPresentationTime, Cloneable {
	private long start = 0;
	private long end = 0;

	@Override
	public long getStart() {
		return start;
	}

	@Override
	public void setStart(long start) {
		this.start = start;
	}

	@Override
	public long getEnd() {
		return end;
	}

	@Override
	public void setEnd(long end) {
		this.end = end;
	}

	@Override
	public boolean isValid() {
		return start >= 0 && end > start;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IPresentationTime)) {
			return false;
		}
		IPresentationTime time = (IPresentationTime) o;
		return start == time.getStart() && end == time.getEnd();
	}

	@Override
	public int hashCode() {
		// Equal ranges give equal hashes because both fields feed in; different ranges may still
		// collide, for example 0..5 and 5..0.
		return (int) (start ^ end);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return "start : " + start + ", end : " + end;
	}
}

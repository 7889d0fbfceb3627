package com.raltetix.android.media.utils;

/**
 * Converts the sample rate of mono little-endian PCM by linear interpolation.
 */
public class Resampler {

	/**
	 * @param samples PCM data, 8 or 16 bits a sample
	 * @param bitsPerSample 8 or 16
	 * @return the data at targetSampleRate, or the same array when the rates are equal
	 */
	public byte[] reSample(byte[] samples, int bitsPerSample, int sourceSampleRate, int targetSampleRate) {
		if (sourceSampleRate == targetSampleRate) {
			return samples;
		}
		int bytesPerSample = bitsPerSample / 8;
		int sourceCount = samples.length / bytesPerSample;
		int targetCount = (int) ((long) sourceCount * targetSampleRate / sourceSampleRate);
		byte[] result = new byte[targetCount * bytesPerSample];
		double step = (double) sourceSampleRate / targetSampleRate;
		for (int i = 0; i < targetCount; i++) {
			double position = i * step;
			int index = (int) position;
			double fraction = position - index;
			int first = sample(samples, index, bytesPerSample, sourceCount);
			int second = sample(samples, index + 1, bytesPerSample, sourceCount);
			int value = (int) Math.round(first + (second - first) * fraction);
			if (bytesPerSample == 2) {
				result[i * 2] = (byte) value;
				result[i * 2 + 1] = (byte) (value >> 8);
			} else {
				result[i] = (byte) (value + 128);
			}
		}
		return result;
	}

	private int sample(byte[] samples, int index, int bytesPerSample, int count) {
		if (index >= count) {
			index = count - 1;
		}
		if (bytesPerSample == 2) {
			return (short) ((samples[index * 2] & 0xff) | (samples[index * 2 + 1] << 8));
		}
		return (samples[index] & 0xff) - 128;
	}
}

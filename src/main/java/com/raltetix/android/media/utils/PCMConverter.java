/*
 * Rewrites 16-bit PCM from an input buffer into one reused output buffer, scaling each kept sample
 * by the Volume's current value. From every 8 input bytes it keeps the first 4 as two scaled
 * shorts and skips the next 4, so 16 input bytes give 8 output bytes.
 */
package com.raltetix.android.media.utils;

import com.raltetix.android.media.editor.clips.Volume;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PCMConverter {

	private ByteBuffer monoBuffer = null;
	private Volume volume = null;

	private PCMConverter() {
	}

	public PCMConverter(int maxInputSize, Volume volume) {
		this.volume = volume;

		monoBuffer = ByteBuffer.allocate(maxInputSize);
		monoBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Both methods clear, fill and return the same monoBuffer, so a caller's result is overwritten
	 * by the next call. No call may follow release, which drops the buffer.
	 */
	public synchronized ByteBuffer convertToMono(ByteBuffer stereoBuffer) {
		monoBuffer.clear();

		while (stereoBuffer.remaining() >= 4) {
			// 좌
			monoBuffer.putShort((short) (stereoBuffer.getShort() * volume.getVolume()));
			// 우
			monoBuffer.putShort((short) (stereoBuffer.getShort() * volume.getVolume()));
			// 다음 4바이트는 건너뜀
			if (stereoBuffer.remaining() >= 4)
				stereoBuffer.getInt();
		}

		monoBuffer.rewind();
		return monoBuffer;
	}

	public synchronized ByteBuffer convertToMono(ByteBuffer stereoBuffer, int offset, int count){
		monoBuffer.clear();

		stereoBuffer.position(offset);
		while (stereoBuffer.remaining() >= 4 && stereoBuffer.position() < (offset + count) ) {
			// 좌
			monoBuffer.putShort((short) (stereoBuffer.getShort() * volume.getVolume()));
			// 우
			monoBuffer.putShort((short) (stereoBuffer.getShort() * volume.getVolume()));
			// 다음 4바이트는 건너뜀
			if (stereoBuffer.remaining() >= 4)
				stereoBuffer.getInt();
		}

		monoBuffer.rewind();
		return monoBuffer;
	}



	public void release() {
		monoBuffer = null;
	}
}
